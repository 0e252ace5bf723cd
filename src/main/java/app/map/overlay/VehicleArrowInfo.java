/*
 * Cache key for vehicle arrow bitmaps, identified only by background color. Two instances with the
 * same color are equal, and the hash is the color value itself, which makes it the key type of
 * VehicleIconCache.arrowCache.
 */
package app.map.overlay;

public final class VehicleArrowInfo {
    public final int backgroundColor;

    public VehicleArrowInfo(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof VehicleArrowInfo) && this.backgroundColor == ((VehicleArrowInfo) obj).backgroundColor;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.backgroundColor;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("VehicleArrowInfo(backgroundColor=");
        builder.append(this.backgroundColor);
        builder.append(")");
        return builder.toString();
    }
}
