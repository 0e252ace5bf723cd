/*
 * Immutable four-sided integer inset value that compares field by field; the no-argument
 * constructor gives all zeros.
 */
package app.theme;

import androidx.annotation.NonNull;

public final class ContentInsets {

    public ContentInsets() {
        this(0, 0, 0, 0);
    }

    public ContentInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ContentInsets && left == ((ContentInsets) other).left && top == ((ContentInsets) other).top && right == ((ContentInsets) other).right && bottom == ((ContentInsets) other).bottom) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds left, top, right, bottom in order. Example: (1, 2, 3, 4) gives 31*1+2 = 33, then
        // 33*31+3 = 1026, then 1026*31+4 = 31810.
        int result = 31 * left + top;
        result = result * 31 + right;
        return result * 31 + bottom;
    }

    @NonNull
    @Override
    public String toString() {
        return "ContentInsets(left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ")";
    }

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
}
