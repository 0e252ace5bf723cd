/*
 * Carries one news entry and writes it to a Parcel and reads it back; createFromParcel must read
 * the five values in the same order that writeToParcel writes them.
 */
package app.news.data

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class NewsItem(
    val source: String?,
    val title: String?,
    val summary: String?,
    val link: String?,
    val publishedDate: Date?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(source)
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeString(link)
        // A missing date is stored as Long.MIN_VALUE, which createFromParcel turns back into null;
        // a real date at exactly that millisecond would also come back as null.
        dest.writeLong(publishedDate?.time ?: Long.MIN_VALUE)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsItem> {
        override fun createFromParcel(`in`: Parcel): NewsItem {
            return NewsItem(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readLong().let { if (it != Long.MIN_VALUE) Date(it) else null }
            )
        }

        override fun newArray(size: Int): Array<NewsItem?> {
            return arrayOfNulls(size)
        }
    }
}
