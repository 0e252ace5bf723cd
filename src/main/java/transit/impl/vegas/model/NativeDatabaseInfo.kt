/*
 * Carries summary figures about a database (schema version, counts, creation timestamp, page size
 * and flags) across Android parcels. writeToParcel emits six ints and one long in constructor
 * order, and DatabaseInfoParcelCreator reads them back positionally into the constructor.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

class NativeDatabaseInfo @Keep constructor(val schemaVersion: Int,
                                           val tableCount: Int,
                                           val indexCount: Int,
                                           val createdTimestamp: Long,
                                           val rowCount: Int,
                                           val pageSize: Int,
                                           val flags: Int) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * createdTimestamp is the fourth value and the only long; reading it with readInt or moving it
     * would shift every later field, since a parcel stores no field names.
     */
    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeInt(schemaVersion)
        dest.writeInt(tableCount)
        dest.writeInt(indexCount)
        dest.writeLong(createdTimestamp)
        dest.writeInt(rowCount)
        dest.writeInt(pageSize)
        dest.writeInt(flags)
    }

    @Suppress("unused")
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NativeDatabaseInfo> = DatabaseInfoParcelCreator()
    }

    class DatabaseInfoParcelCreator : Parcelable.Creator<NativeDatabaseInfo> {
        override fun createFromParcel(parcel: Parcel): NativeDatabaseInfo {
            return NativeDatabaseInfo(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<NativeDatabaseInfo?> = arrayOfNulls(size)
    }
}
