/*
 * Fills a rectangle behind each visible selected row in onDraw, using the theme's
 * colorControlHighlight or a fixed fallback colour. The rectangle is the child's own layout box
 * shifted by its vertical translation, so highlights follow rows that move during item animations.
 * Item offsets and margins are not covered.
 */
package toolkit.android.widgets.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a highlight behind the rows the adapter reports as selected.
 */
public class SelectionDecoration extends RecyclerView.ItemDecoration {

    public final Paint paint = new Paint();

    public SelectionDecoration(Context context) {
        android.content.res.TypedArray attributes = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorControlHighlight});
        // The fallback colour applies when the theme has no value for the attribute; the array is
        // recycled right after the read.
        paint.setColor(attributes.getColor(0, 0x33000000));
        attributes.recycle();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The adapter is checked on every draw, so an adapter that lacks Callback simply draws
        // nothing.
        if (!(parent.getAdapter() instanceof Callback)) {
            return;
        }
        Callback callback = (Callback) parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && callback.isItemSelected(position)) {
                // Top and bottom add translationY, so a row with top 100 and translationY -20 is
                // filled from 80. Left and right ignore translationX.
                canvas.drawRect(child.getLeft(), child.getTop() + child.getTranslationY(), child.getRight(), child.getBottom() + child.getTranslationY(), paint);
            }
        }
    }

    public interface Callback {
        boolean isItemSelected(int position);
    }
}
