/*
 * Contract for a path search. onProgress supplies the walking and transfer settings, search runs
 * from one place to another, and SearchCallback reports the start, each result and a final code.
 */
package app.planner.api;

import transit.model.PathInfo;
import transit.model.Place;

public interface PathSearch
{
    public static interface SearchCallback
    {

        public abstract void onSearchStarted(PathSearch pathsearch);

        public abstract boolean onSearchResult(PathSearch pathsearch, PathInfo pathinfo);

        public abstract void onSearchFinished(PathSearch pathsearch, int resultCode);
    }

    void onProgress(int maxWalkDistance, float walkSpeed, int transferDelay, boolean accessibleOnly);

    void search(long departure, boolean walkLimited, Place from, Place to, int transferLimit);

    void reset();
}
