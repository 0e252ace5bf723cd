package app.nearby.binding;

import schedule.model.Station;
import schedule.model.line.Line;

import java.util.List;

/**
 * Mutable per-station load state; a lastUpdated of zero means no data has been loaded yet.
 */
public class StationState {
    public Station station;
    public boolean stale;
    public List<Line> lines;
    public boolean loading;
    public long lastUpdated;
}
