package app.impl.vegas;

import app.planner.api.PathSearch;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import transit.impl.vegas.Database;
import transit.impl.vegas.LocalPathFinderCallback;
import transit.impl.vegas.Native;
import transit.impl.vegas.PathFinder;
import transit.impl.vegas.TransitGraph;
import transit.impl.vegas.model.NativePathInfo;
import transit.model.Place;

/**
 * Runs a native path search over a TransitGraph taken from the Database's shared graph cache and
 * forwards results to a weakly held callback.
 */
public final class RouteSearch implements PathSearch, LocalPathFinderCallback
{
    public final PathFinder pathFinder;
    public int maxTransfers;
    public float walkSpeed;
    public int boardingSlack;
    public boolean accessibleOnly;
    /**
     * Held weakly so a pending search does not keep the callback's owner alive. Once the owner is
     * collected, results are still accepted but not delivered.
     */
    public final WeakReference<PathSearch.SearchCallback> listener;
    public final Database database;

    public RouteSearch(Database database, PathSearch.SearchCallback listener)
    {
        this.database = database;
        pathFinder = new PathFinder(database.constructFinderImpl(database.handle));
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Runs a path search between two places and reports to the registered callback.
     *
     * @param source      source {@link Place}
     * @param destination destination {@link Place}
     */
    @Override
    public void search(long timestamp, boolean arriveBy, Place source, Place destination, int maxResults)
    {
        // The callback is read once, so the started and finished events go to the same receiver
        // even if it is collected in between.
        SearchCallback callback = listener.get();
        if (callback != null)
            callback.onSearchStarted(this);

        TransitGraph graph;
        // Reuses a cached graph matching the start time and flag, otherwise builds and caches a new one
        synchronized (database)
        {
            // A forward search reuses a cached graph whose start lies 0 to 3600 s before
            // graphStart. With arriveBy the window is negative, so a cached graph whose start lies
            // 0 to 3600 s after graphStart is reused.
            int reuseWindow;
            long graphStart;
            if (arriveBy)
            {
                reuseWindow = -3600;
                // With arriveBy the 18000 s graph ends at the requested time. For example,
                // timestamp 36000 gives a graph covering 18000 to 36000.
                graphStart = timestamp - 18000;
            }
            else
            {
                reuseWindow = 3600;
                graphStart = timestamp;
            }
            Iterator<TransitGraph> iterator = database.graphs.iterator();
            while (true)
            {
                if (!iterator.hasNext())
                {
                    // No cached graph matched, so a new one is built, recorded and added to the
                    // cache. Cached graphs are never removed here.
                    graph = new TransitGraph(database.createTransitGraphImpl(database.handle, graphStart, 18000, accessibleOnly));
                    graph.startTime = graphStart;
                    graph.accessibleOnly = accessibleOnly;
                    database.graphs.add(graph);
                    break;
                }
                graph = iterator.next();
                // Graphs built for a different accessibility setting cannot be shared.
                if (graph.accessibleOnly != accessibleOnly)
                    continue;
                long startTime = graph.startTime;
                if (graphStart >= Math.min(startTime, startTime + reuseWindow)
                        && graphStart <= Math.max(startTime, startTime + reuseWindow))
                    break;
            }
        }

        // Acquires and releases the native lock before the finder uses the graph
        synchronized (Native.lock) {}
        // The search parameters come from the most recent onProgress call, so they must be set
        // before search runs.
        pathFinder.prepareImpl(pathFinder.handle, graph.handle, 0L, maxTransfers, walkSpeed, boardingSlack);
        int modificationCounter = pathFinder.runImpl(pathFinder.handle, this, timestamp, arriveBy, source, destination, maxResults);
        if (callback != null)
            callback.onSearchFinished(this, modificationCounter);
    }

    @Override
    public void reset()
    {
        // Interrupts a search that runRequest is currently running on the native finder.
        pathFinder.interruptImpl(pathFinder.handle);
    }

    @Override
    public void onProgress(int maxTransfers, float walkSpeed, int boardingSlack, boolean accessibleOnly)
    {
        this.maxTransfers = maxTransfers;
        this.walkSpeed = walkSpeed;
        this.boardingSlack = boardingSlack;
        this.accessibleOnly = accessibleOnly;
    }

    @Override
    public boolean handleSearchResult(NativePathInfo pathInfo)
    {
        SearchCallback callback = listener.get();
        if (callback != null)
            return callback.onSearchResult(this, pathInfo);

        // Returning true with no callback present keeps the native search running.
        return true;
    }
}
