/*
 * Immutable value holding one direction's schedule: a map from string keys to TransitScheduleGroup
 * values, plus a list of TransitScheduleStopTime entries. The constructor rejects null for either
 * argument. equals, hashCode and toString are all built from both fields, so two instances with
 * equal contents compare and hash alike.
 */
package transit.impl.bplanner.model2.entities;

import java.util.List;
import java.util.Map;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class TransitRouteScheduleForDirection {
    public final Map<String, TransitScheduleGroup> groups;
    public final List<TransitScheduleStopTime> stopTimes;

    /**
     * Intrinsics.checkNotNullParameter throws when either argument is null, so both fields are
     * non-null on every constructed instance.
     */
    public TransitRouteScheduleForDirection(@Json(name = "groups") Map<String, TransitScheduleGroup> map, @Json(name = "stopTimes") List<TransitScheduleStopTime> list) {
        Intrinsics.checkNotNullParameter(map, "groups");
        Intrinsics.checkNotNullParameter(list, "stopTimes");
        this.groups = map;
        this.stopTimes = list;
    }

    /**
     * Builds a new instance from the two arguments alone and takes nothing from this, so callers
     * must pass both fields.
     */
    public final TransitRouteScheduleForDirection copy(@Json(name = "groups") Map<String, TransitScheduleGroup> map, @Json(name = "stopTimes") List<TransitScheduleStopTime> list) {
        Intrinsics.checkNotNullParameter(map, "groups");
        Intrinsics.checkNotNullParameter(list, "stopTimes");
        return new TransitRouteScheduleForDirection(map, list);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TransitRouteScheduleForDirection) {
            TransitRouteScheduleForDirection transitRouteScheduleForDirection = (TransitRouteScheduleForDirection) obj;
            return Intrinsics.areEqual(this.groups, transitRouteScheduleForDirection.groups) && Intrinsics.areEqual(this.stopTimes, transitRouteScheduleForDirection.stopTimes);
        }
        return false;
    }

    public int hashCode() {
        Map<String, TransitScheduleGroup> map = this.groups;
        int i = 0;
        // The result is 31 * groups hash + stopTimes hash; for example, hashes 2 and 5 give 2 * 31
        // + 5 = 67. The null branches fall back to 0 for a missing field.
        int hashCode = (map != null ? map.hashCode() : 0) * 31;
        List<TransitScheduleStopTime> list = this.stopTimes;
        if (list != null) {
            i = list.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("TransitRouteScheduleForDirection(groups=");
        builder.append(this.groups);
        builder.append(", stopTimes=");
        return builder.append(this.stopTimes).append(")").toString();
    }
}
