/*
 * Immutable value holding two info-window settings, whether to zoom to the geometry and a vertical
 * anchor offset, with value-based equality, hashing and text form.
 */
package app.map.infowindow;

import com.android.tools.r8.GeneratedOutlineSupport;

public final class InfoWindowOptions {
    public final boolean zoomToGeometry;
    public final float verticalAnchorOffset;

    /**
     * Defaults: zoomToGeometry true and verticalAnchorOffset 0.0f.
     */
    public InfoWindowOptions() {
        this(true, 0.0f);
    }

    public InfoWindowOptions(boolean zoomToGeometry, float verticalAnchorOffset) {
        this.zoomToGeometry = zoomToGeometry;
        this.verticalAnchorOffset = verticalAnchorOffset;
    }

    public String toString() {
        StringBuilder sb = GeneratedOutlineSupport.E("InfoWindowOptions(zoomToGeometry=");
        sb.append(this.zoomToGeometry);
        sb.append(", verticalAnchorOffset=");
        sb.append(this.verticalAnchorOffset);
        sb.append(")");
        return sb.toString();
    }

    public int hashCode() {
        boolean zoom = this.zoomToGeometry;
        int hash = 0;
        if (zoom) {
            hash = 1;
        }
        // The boolean contributes 1 or 0 times 31; for the defaults this gives 31 +
        // floatToIntBits(0.0f) = 31 + 0 = 31.
        return Float.floatToIntBits(this.verticalAnchorOffset) + (hash * 31);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof InfoWindowOptions) {
                InfoWindowOptions infoWindowOptions = (InfoWindowOptions) obj;
                // Float.compare matches the floatToIntBits hash: NaN equals NaN, while 0.0f and
                // -0.0f differ, so equal objects always hash alike.
                if (this.zoomToGeometry != infoWindowOptions.zoomToGeometry || Float.compare(this.verticalAnchorOffset, infoWindowOptions.verticalAnchorOffset) != 0) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }
}
