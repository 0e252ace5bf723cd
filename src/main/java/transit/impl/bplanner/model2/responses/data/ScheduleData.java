/*
 * Pairs the shared reference tables with schedule data, as read from a JSON object with the keys
 * "references" and "entry". Both values are required; the constructor and copy reject null. The
 * class is marked for a generated Moshi adapter that reads those two keys. Equality, hashing and
 * the text form each combine the two fields in the same order.
 */
package transit.impl.bplanner.model2.responses.data;

import app.references.json.ReferencesAdapterMarker;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model2.entities.TransitSchedule;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Class with references and TransitSchedule, the container for model schedule data.
 */
@JsonClass(generateAdapter = true)
public final class ScheduleData implements ReferencesAdapterMarker {

    /**
     * "Jump table" references, such as {@link transit.impl.bplanner.model2.entities.TransitStop}, {@link transit.impl.bplanner.model2.entities.TransitTrip}, etc...
     */
    public final TransitReferences references;

    /**
     * Model of TransitSchedule, the container for model schedule data.
     */
    public final TransitSchedule schedule;

    /**
     * The schedule comes from the JSON key "entry", and its null check reports that name rather
     * than the field name, so error text matches the payload.
     */
    public ScheduleData(
            @Json(name = "references") TransitReferences references,
            @Json(name = "entry") TransitSchedule schedule) {
        Intrinsics.checkNotNullParameter(references, "references");
        Intrinsics.checkNotNullParameter(schedule, "entry");
        this.references = references;
        this.schedule = schedule;
    }

    /**
     * Both arguments are required; to swap only the schedule, pass this object's references back
     * in, e.g. data.copy(data.references, newSchedule).
     */
    public final ScheduleData copy(
            @Json(name = "references") final TransitReferences references,
            @Json(name = "entry") final TransitSchedule schedule) {
        Intrinsics.checkNotNullParameter(references, "references");
        Intrinsics.checkNotNullParameter(schedule, "entry");
        return new ScheduleData(references, schedule);
    }

    @Override
    public boolean equals(Object other) {
        // Equal when the other object is ScheduleData with equal references and an equal schedule;
        // the same instance short-circuits to true.
        if (this != other) {
            if (other instanceof ScheduleData) {
                ScheduleData data = (ScheduleData) other;
                if (Intrinsics.areEqual(this.references, data.references) && Intrinsics.areEqual(this.schedule, data.schedule)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        TransitReferences references = this.references;
        // references hash * 31 + schedule hash, wrapping on int overflow; e.g. hashes 2 and 7 give
        // 69.
        int result = (references != null ? references.hashCode() : 0) * 31;
        TransitSchedule schedule = this.schedule;
        return result + (schedule != null ? schedule.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Labels the schedule "entry", its JSON key, and prints the full reference tables through
        // their own toString.
        return "ScheduleData(references=" + this.references + ", entry=" + this.schedule + ")";
    }
}
