/*
 * Draws a theme-supplied drawable over the drawer list while offline mode is on, anchored at the
 * bottom-right corner and shifted partly out of view.
 */
package app.drawer;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

public final class OfflineOverlayDecoration extends RecyclerView.ItemDecoration {
    public boolean offlineMode;
    public Drawable overlayDrawable;

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // Nothing is drawn while offline mode is off; OfflineModeDelegate sets this flag.
        if (!this.offlineMode) {
            return;
        }
        // Loaded once from the theme attribute and cached, so later draws reuse it.
        if (this.overlayDrawable == null) {
            TypedArray obtainStyledAttributes = recyclerView.getContext().obtainStyledAttributes(new int[]{R.attr.drawerBackgroundOfflineOverlay});
            Drawable drawable = obtainStyledAttributes.getDrawable(0);
            obtainStyledAttributes.recycle();
            this.overlayDrawable = drawable;
        }
        Resources resources = recyclerView.getResources();
        // This is 64 dp in pixels, for example 128 at density 2.0; toPixels converts it to an int,
        // and that value is the outward shift on both axes.
        float f = ((float) 64) * resources.getDisplayMetrics().density;
        int v = AppExtensionsKt.toPixels(f);
        int v2 = AppExtensionsKt.toPixels(f);
        Drawable drawable2 = this.overlayDrawable;
        int width = recyclerView.getWidth();
        // Example: with a list 1000 px wide, a drawable 200 px wide and a shift of 128, left is
        // 928 and right is 1128, so only the left 72 px of the drawable fall inside the list. The
        // vertical axis works the same way.
        int width2 = (width - this.overlayDrawable.getIntrinsicWidth()) + v;
        int height = recyclerView.getHeight();
        // Place the overlay at the bottom-right corner, pushed out by 64dp on both axes
        drawable2.setBounds(width2, (height - this.overlayDrawable.getIntrinsicHeight()) + v2, recyclerView.getWidth() + v, recyclerView.getHeight() + v2);
        this.overlayDrawable.draw(canvas);
    }
}
