/*
 * Wraps a packed ARGB int, compares colors by that int alone, and prints it as a hex color string.
 */
package app.alerts.model;

import java.util.Arrays;

public final class Color {
    public final int argb;

    public Color(int i) {
        this.argb = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Color)) {
            return false;
        }
        Color color = (Color) obj;
        return this.argb == color.argb;
    }

    @Override
    public final int hashCode() {
        // Returns the same int that equals compares, so equal colors hash alike.
        return this.argb;
    }

    @Override
    public final String toString() {
        String str;
        int i = this.argb;
        // Checks whether the top byte, the alpha, is 0xFF. Opaque 0xFF336699 prints as "#336699",
        // while 0x80336699 keeps its alpha and prints "#80336699".
        if ((i & -16777216) != -16777216) {
            str = String.format("#%08X", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
        } else {
            str = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(i & 0xffffff)}, 1));
        }
        return str;
    }
}
