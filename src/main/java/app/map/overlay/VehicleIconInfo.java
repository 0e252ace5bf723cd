/*
 * Cache key for route icon bitmaps, made of route name, background color and text color. Instances
 * are equal only when all three match, so one route drawn in two color schemes gets two cache
 * entries.
 */
package app.map.overlay;

import kotlin.jvm.internal.Intrinsics;

public final class VehicleIconInfo {
    public final int backgroundColor;
    public final String routeName;
    public final int textColor;

    public VehicleIconInfo(String routeName, int backgroundColor, int textColor) {
        Intrinsics.checkNotNullParameter(routeName, "routeName");
        this.routeName = routeName;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof VehicleIconInfo) && Intrinsics.areEqual(this.routeName, ((VehicleIconInfo) obj).routeName) && this.backgroundColor == ((VehicleIconInfo) obj).backgroundColor && this.textColor == ((VehicleIconInfo) obj).textColor;
        }
        return true;
    }

    /**
     * Standard combination with multiplier 31. For example, routeName "A" (hash 65) with both
     * colors 0 gives (65*31+0)*31+0 = 62465.
     */
    @Override
    public int hashCode() {
        String str = this.routeName;
        return ((((str != null ? str.hashCode() : 0) * 31) + this.backgroundColor) * 31) + this.textColor;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("VehicleIconInfo(routeName=");
        builder.append(this.routeName);
        builder.append(", backgroundColor=");
        builder.append(this.backgroundColor);
        builder.append(", textColor=");
        builder.append(this.textColor);
        builder.append(")");
        return builder.toString();
    }
}
