/*
 * Immutable snapshot of a map camera's latitude, longitude and zoom, compared and hashed field by
 * field so that two snapshots of the same view are equal.
 */
package app.map.geocode;

public final class CameraSnapshot {
    public final double latitude;
    public final double longitude;
    public final double zoom;

    public CameraSnapshot(double latitude, double longitude, double zoom) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
    }

    @Override // java.lang.Object
    public String toString() {
        return "DefaultCameraPosition(latitude=" + this.latitude + ", longitude=" + this.longitude + ", zoom=" + this.zoom + ")";
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Standard 31-multiplier combination of the three Double.hashCode values, in the same
        // field order that equals compares.
        return ((Double.hashCode(this.latitude) * 31 + Double.hashCode(this.longitude)) * 31) + Double.hashCode(this.zoom);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CameraSnapshot) {
                CameraSnapshot cameraSnapshot = (CameraSnapshot) obj;
                // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from
                // -0.0, which keeps equals consistent with Double.hashCode.
                if (!(Double.compare(this.latitude, cameraSnapshot.latitude) == 0 && Double.compare(this.longitude, cameraSnapshot.longitude) == 0 && Double.compare(this.zoom, cameraSnapshot.zoom) == 0)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
