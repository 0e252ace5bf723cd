/*
 * Gathers the paths a PathSearch reports, plus its result code, for reading after the search.
 * Calls must come in the order started, any number of results, finished. onSearchStarted clears
 * the previous list and code, and any call out of that order throws IllegalStateException.
 */
package app.planner.api;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import transit.model.PathInfo;

public final class PathCollector
    implements PathSearch.SearchCallback
{

    public void onSearchStarted(PathSearch source)
    {
        Intrinsics.checkNotNullParameter(source, "source");
        // A second start before finish throws, so one collector serves only one search at a time.
        if(!searching)
        {
            searching = true;
            paths = new ArrayList<>();
            resultCode = null;
        } else
        {
            throw new IllegalStateException("A search is already in progress in onSearchStarted. Did you assign this helper to multiple path finders?");
        }
    }

    public boolean onSearchResult(PathSearch source, PathInfo result)
    {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(result, "result");
        if(!searching)
        {
            throw new IllegalStateException("onSearchResult was called but no search is in progress");
        } else
        {
            List<PathInfo> paths = this.paths;
            Intrinsics.checkNotNull(paths);
            paths.add(result);
            return true;
        }
    }

    public void onSearchFinished(PathSearch source, int resultCode)
    {
        Intrinsics.checkNotNullParameter(source, "source");
        if(!searching)
        {
            throw new IllegalStateException("onSearchFinished was called but no search is in progress");
        } else
        {
            // Readers take searching false together with a non-null resultCode to mean the paths
            // are complete.
            searching = false;
            this.resultCode = Integer.valueOf(resultCode);
            return;
        }
    }

    public boolean searching;
    /**
     * Null until the first search starts; each start replaces it with a new list rather than
     * clearing it.
     */
    public List<PathInfo> paths;
    public Integer resultCode;

    public PathCollector()
    {
    }
}
