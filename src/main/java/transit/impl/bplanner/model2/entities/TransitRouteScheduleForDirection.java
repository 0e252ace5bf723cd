package transit.impl.bplanner.model2.entities;

import java.util.List;
import java.util.Map;

import q.b.b.a.a;
import q.m.a.q_2;
import q.m.a.s_2;

import u.v.c.g;

/**
 * Value class for one direction of a route's schedule; both fields are required and non-null, so a
 * JSON body lacking either is rejected by its adapter.
 */
@s_2(generateAdapter = true)
public final class TransitRouteScheduleForDirection {
    public final Map<String, TransitScheduleGroup> groups;
    public final List<TransitScheduleStopTime> stopTimes;

    /**
     * The constructor rejects a null map or list up front, so equals and hashCode never see null
     * fields from this path.
     */
    public TransitRouteScheduleForDirection(@q_2(name = "groups") Map<String, TransitScheduleGroup> map, @q_2(name = "stopTimes") List<TransitScheduleStopTime> list) {
        g.e(map, "groups");
        g.e(list, "stopTimes");
        this.groups = map;
        this.stopTimes = list;
    }

    public final TransitRouteScheduleForDirection copy(@q_2(name = "groups") Map<String, TransitScheduleGroup> map, @q_2(name = "stopTimes") List<TransitScheduleStopTime> list) {
        g.e(map, "groups");
        g.e(list, "stopTimes");
        return new TransitRouteScheduleForDirection(map, list);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TransitRouteScheduleForDirection) {
            TransitRouteScheduleForDirection transitRouteScheduleForDirection = (TransitRouteScheduleForDirection) obj;
            return g.a(this.groups, transitRouteScheduleForDirection.groups) && g.a(this.stopTimes, transitRouteScheduleForDirection.stopTimes);
        }
        return false;
    }

    public int hashCode() {
        Map<String, TransitScheduleGroup> map = this.groups;
        int i = 0;
        // Combines the two field hashes as groups*31 + stopTimes, e.g. 2*31 + 5 = 67, matching the
        // field order used by equals.
        int hashCode = (map != null ? map.hashCode() : 0) * 31;
        List<TransitScheduleStopTime> list = this.stopTimes;
        if (list != null) {
            i = list.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        StringBuilder builder = a.E("TransitRouteScheduleForDirection(groups=");
        builder.append(this.groups);
        builder.append(", stopTimes=");
        return a.A(builder, this.stopTimes, ")");
    }
}
