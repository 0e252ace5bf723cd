/*
 * Draws selection highlights in onDraw, which RecyclerView runs before it draws the children, so
 * the colour lies behind the row content. The colour comes from the theme's colorControlHighlight.
 * On each draw it walks the attached children, asks the adapter's Callback about each adapter
 * position, and fills the row's decorated bounds. Adapters without Callback get nothing drawn.
 */
package lib.kit.android.recycler.decorations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Paints the highlight colour of the theme over the rows the adapter reports as selected.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    public interface Callback {
        boolean isItemSelected(int position);
    }

    public final Paint paint = new Paint();
    /**
     * Reused for every row so that drawing allocates nothing; getDecoratedBoundsWithMargins
     * overwrites it each time.
     */
    public final Rect bounds = new Rect();

    public ItemSpacingDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlHighlight});
        // The given fallback colour is used when the theme has no value for the attribute.
        paint.setColor(a.getColor(0, 0x40999999));
        // The TypedArray is recycled right after the single read.
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof Callback)) {
            return;
        }
        // Only attached children are walked, so selected rows that are off screen cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && ((Callback) adapter).isItemSelected(position)) {
                // The bounds include item offsets and the child's margins, so the spacing around a
                // selected row is highlighted too.
                parent.getDecoratedBoundsWithMargins(child, bounds);
                canvas.drawRect(bounds, paint);
            }
        }
    }
}
