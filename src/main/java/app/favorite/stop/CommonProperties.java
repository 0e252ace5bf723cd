/*
 * Holds the fields every favorite shares (a numeric id, a creation time in milliseconds, an
 * optional display name and a color int) and writes them into a favorite's JSON object. The
 * no-argument and name-only constructors generate a fresh id and creation time, while the
 * four-argument constructor restores stored values. Equality and hashing cover all four fields, so
 * two instances match only when id, createdDate, name and color all agree, and a null name matches
 * only another null name.
 */
package app.favorite.stop;

import com.android.tools.r8.GeneratedOutlineSupport;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class CommonProperties {
    public final long id;
    public final long createdDate;
    public String name;
    public int color;

    public CommonProperties() {
        // The id is the current time in milliseconds times 1000 plus a random 0 to 999. For
        // example, 1,500 ms gives an id from 1,500,000 to 1,500,999. Name starts null and color
        // starts at 0.
        this(System.currentTimeMillis() * 1000 + ((long) (Math.random() * 1000)), System.currentTimeMillis(), null, 0);
    }

    public CommonProperties(String name) {
        this(System.currentTimeMillis() * 1000 + ((long) (Math.random() * 1000)), System.currentTimeMillis(), name, 0);
    }

    public CommonProperties(long id, long createdDate, String name, int color) {
        this.id = id;
        this.createdDate = createdDate;
        this.name = name;
        this.color = color;
    }

    /**
     * Adds the four fields to the caller's object next to whatever keys the caller writes. With
     * org.json, putting a null name removes any "name" key instead of storing a null.
     */
    public final void writeTo(JSONObject json) throws JSONException {
        Intrinsics.checkNotNullParameter(json, "json");
        json.put("id", this.id);
        json.put("name", this.name);
        json.put("createdDate", this.createdDate);
        json.put("color", this.color);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CommonProperties) {
                CommonProperties commonProperties = (CommonProperties) other;
                if (this.id == commonProperties.id &&
                        this.createdDate == commonProperties.createdDate &&
                        Intrinsics.areEqual(this.name, commonProperties.name) &&
                        this.color == commonProperties.color) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Mixes the fields in the same order that equals compares them, with 31 as the multiplier
        // and 0 for a null name, so equal objects hash alike.
        int hashCode = ((Long.hashCode(this.id) * 31) + Long.hashCode(this.createdDate)) * 31;
        String str = this.name;
        return ((hashCode + (str != null ? str.hashCode() : 0)) * 31) + this.color;
    }

    public String toString() {
        StringBuilder builder = GeneratedOutlineSupport.E("CommonProperties(id=");
        builder.append(this.id);
        builder.append(", createdDate=");
        builder.append(this.createdDate);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", color=");
        return GeneratedOutlineSupport.w(builder, this.color, ")");
    }
}
