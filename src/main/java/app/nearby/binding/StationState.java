/*
 * Mutable per-stop record that the nearby list binders read to decide what a station row shows.
 */
package app.nearby.binding;

import planner.model.grouping.DepartureGroup;
import transit.model.Stop;

import java.util.List;

public class StationState {
    public Stop station;
    public boolean stale;
    public List<DepartureGroup> lines;
    public boolean loading;
    /**
     * SmallLoadingBinder reads zero here as meaning no load has finished yet.
     */
    public long lastUpdated;
}
