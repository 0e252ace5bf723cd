/*
 * Holds one transit agency record and carries it across Android parcels: writeToParcel writes the
 * id, then name, code, url, phone and timezone, and CREATOR reads them back in that same order to
 * rebuild the object. Changing the order or type of any write needs the same change in
 * createFromParcel.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import transit.model.Agency

class NativeAgency @Keep private constructor(val nativeId: Int,
                                     override val name: String,
                                     override val code: String?,
                                     override val url: String?,
                                     override val phone: String?,
                                     val timezone: String) : Agency, Parcelable {

    override fun toString(): String = "NativeAgency(nativeId=$nativeId, name=$name)"

    companion object {
        @Suppress("unused")
        @JvmField val CREATOR: Parcelable.Creator<NativeAgency> = object : Parcelable.Creator<NativeAgency> {
            override fun createFromParcel(parcel: Parcel): NativeAgency {
                // name and timezone are non-nullable, so a parcel with null in either slot throws
                // NullPointerException at the !!, while code, url and phone may come back null.
                return NativeAgency(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<NativeAgency?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        with(dest) {
            writeInt(nativeId)
            writeString(name)
            writeString(code)
            writeString(url)
            writeString(phone)
            writeString(timezone)
        }
    }

}
