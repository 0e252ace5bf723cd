/*
 * Holds left, right, top and bottom padding values as a value type, with equality, hashing and
 * text all built from the four fields.
 */
package map.ui.overlay;

public final class MapPadding {
    public int left = 0;
    public int right = 0;
    public int top = 0;
    public int bottom = 0;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof MapPadding) {
            MapPadding other = (MapPadding) obj;
            return left == other.left
                    && right == other.right
                    && top == other.top
                    && bottom == other.bottom;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes in the order left, top, right, bottom, multiplying by 31 at each step. For
        // example, left 1 with the rest 0 gives 29791, and equal paddings always hash alike.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public final String toString() {
        return "MapPadding("
                + "left=" + left
                + ", top=" + top
                + ", right=" + right
                + ", bottom=" + bottom
                + ")";
    }
}
