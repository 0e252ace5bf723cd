/*
 * Holds the outcome of an update run: a non-null result string, whether the run finished, its
 * progress value and a timestamp. It can be sent through a Parcel, and UpdateStatus nests it.
 */
package app.update;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateState implements Parcelable {
    public static final android.os.Parcelable.Creator<UpdateState> CREATOR = new UpdateState.UpdateStateCreator();
    public final boolean finished;
    public final int progress;
    public final String result;
    public final long timestamp;

    /**
     * Throws if result is null, so every UpdateState carries a result string.
     */
    public UpdateState(String result, boolean finished, int progress, long timestamp) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.result = result;
        this.finished = finished;
        this.progress = progress;
        this.timestamp = timestamp;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // Fields are written in the order result, finished, progress, timestamp; createFromParcel
        // must read them back in exactly this order.
        dest.writeString(this.result);
        // A Parcel has no boolean writer here, so finished is stored as one byte, 1 or 0.
        dest.writeByte(this.finished ? (byte) 1 : 0);
        dest.writeInt(this.progress);
        dest.writeLong(this.timestamp);
    }

    static final class UpdateStateCreator implements Parcelable.Creator<UpdateState> {
        @Override
        public UpdateState createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            String result = in.readString();
            // Throws if the Parcel held a null string, which keeps the constructor's non-null rule
            // for result.
            Intrinsics.checkNotNull(result);
            Intrinsics.checkNotNullExpressionValue(result, "`in`.readString()!!");
            // Any nonzero byte reads as true, matching the 1 written for finished.
            boolean finished = in.readByte() != 0;
            int progress = in.readInt();
            long timestamp = in.readLong();
            return new UpdateState(result, finished, progress, timestamp);
        }

        @Override
        public UpdateState[] newArray(int size) {
            return new UpdateState[size];
        }
    }
}
