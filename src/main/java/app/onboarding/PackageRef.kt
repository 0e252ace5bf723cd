/*
 * Parcelable reference to a package by id and integer version, written to a parcel as a string
 * followed by an int.
 */
package app.onboarding

import android.os.Parcel
import android.os.Parcelable

class PackageRef(@JvmField val packageId: String, @JvmField val version: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageId)
        dest.writeInt(version)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PackageRef> {

            override fun createFromParcel(parcel: Parcel): PackageRef {
                // Fields are read in the order writeToParcel wrote them, and a null string makes
                // the non-null assertion throw.
                return PackageRef(parcel.readString()!!, parcel.readInt())
            }

            override fun newArray(size: Int): Array<PackageRef?> {
                return arrayOfNulls(size)
            }
        }
    }
}
