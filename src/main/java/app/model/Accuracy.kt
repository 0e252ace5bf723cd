/*
 * A Parcelable holder for one accuracy value, where NaN means no value, which is what hasValue
 * checks. writeToParcel and the private Parcel constructor write and read that single float.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class Accuracy() : Parcelable {

    @JvmField
    var value: Float = Float.NaN

    private constructor(parcel: Parcel) : this() {
        value = parcel.readFloat()
    }

    fun hasValue(): Boolean = !value.isNaN()

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Accuracy> {

            override fun createFromParcel(parcel: Parcel) = Accuracy(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Accuracy>(size)

        }
    }

}
