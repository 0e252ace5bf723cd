/*
 * Describes the current update activity for display: whether it is active, a stage key, a percent
 * and an optional nested UpdateState. getStatusText turns the stage key into a localized message.
 * The class travels through a Parcel, writing and reading its fields in a fixed order.
 */
package app.update;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import hu.torsalor.menetrend.debrecen.R;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateStatus implements Parcelable {
    public static final android.os.Parcelable.Creator<UpdateStatus> CREATOR = new UpdateStatus.UpdateStatusCreator();
    /**
     * True while an update is running.
     */
    public final boolean active;
    /**
     * Progress value; -1 in the default status.
     */
    public final int percent;
    /**
     * Stage key such as "downloading_update"; null means no stage is reported yet.
     */
    public final String stage;
    /**
     * Outcome of the update, or null when none is known.
     */
    public final UpdateState state;

    /**
     * Idle status: not active, no stage, percent -1 and no state, so getStatusText shows the
     * looking-for-updates text.
     */
    public UpdateStatus() {
        this.active = false;
        this.stage = null;
        this.percent = -1;
        this.state = null;
    }

    public UpdateStatus(boolean active, String stage, int percent, UpdateState state) {
        this.active = active;
        this.stage = stage;
        this.percent = percent;
        this.state = state;
    }

    /**
     * Maps the stage key to a string resource. A null stage and "fetch_update" both give
     * looking_for_updates. For example, "applying_update" gives applying_update, while an unknown
     * key gives "...".
     */
    public final String getStatusText(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String str = this.stage;
        if (str == null) {
            String string = context.getString(R.string.looking_for_updates);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.looking_for_updates)");
            return string;
        }
        // Chooses a case by hash code, then checks equals, so a different string with the same
        // hash still falls through to the default.
        switch (str.hashCode()) {
            case -1339105327:
                if (str.equals("fetch_update")) {
                    String string2 = context.getString(R.string.looking_for_updates);
                    Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.looking_for_updates)");
                    return string2;
                }
                break;
            case 305046397:
                if (str.equals("applying_update")) {
                    String string3 = context.getString(R.string.applying_update);
                    Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.string.applying_update)");
                    return string3;
                }
                break;
            case 1119643899:
                if (str.equals("downloading_update")) {
                    String string4 = context.getString(R.string.downloading_update);
                    Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.string.downloading_update)");
                    return string4;
                }
                break;
            case 1402390183:
                if (str.equals("finalizing_update")) {
                    String string5 = context.getString(R.string.finalizing_update);
                    Intrinsics.checkNotNullExpressionValue(string5, "context.getString(R.string.finalizing_update)");
                    return string5;
                }
                break;
        }
        // Fallback for stage keys that are not recognized.
        return "...";
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeByte(this.active ? (byte) 1 : 0);
        dest.writeString(this.stage);
        dest.writeInt(this.percent);
        // A null state is written as a null marker and comes back as null.
        dest.writeParcelable(this.state, flags);
    }

    static final class UpdateStatusCreator implements Parcelable.Creator<UpdateStatus> {
        @Override
        public UpdateStatus createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new UpdateStatus(in.readByte() != 0, in.readString(), in.readInt(),
                    (UpdateState) in.readParcelable(UpdateState.class.getClassLoader()));
        }

        @Override
        public UpdateStatus[] newArray(int size) {
            return new UpdateStatus[size];
        }
    }
}
