/*
 * Wraps a list of paths and a total count as a result of type 0; total is stored as given, not
 * taken from the list's size.
 */
package app.trip.result;

import transit.model.PathInfo;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PathListResult extends TimedResult {
    public final List<PathInfo> paths;
    public final int total;

    public PathListResult(List<? extends PathInfo> results, int total) {
        super(0);
        Intrinsics.checkNotNullParameter(results, "results");
        // The cast only widens the static element type; the list is kept as passed, not copied.
        this.paths = (List<PathInfo>) results;
        this.total = total;
    }
}
