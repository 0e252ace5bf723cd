/*
 * Paints the theme's main background behind sticky rows of a RecyclerView. onDraw runs before the
 * rows draw, and it asks the adapter, through Filter, which visible rows are sticky; an adapter
 * without Filter gets nothing painted.
 */
package app.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeUtils;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Paints the theme's main background behind the rows the adapter marks sticky, so those rows form
 * one solid block under the list's other decorations.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    public interface Filter {
        boolean isSticky(int position);
    }

    public final Paint paint = new Paint();

    public StickyDecoration(Context context) {
        // Resolved once here, so a later theme change is not picked up; a theme without the
        // attribute gives 0, a transparent paint.
        paint.setColor(ThemeUtils.resolveColor(context, R.attr.mainBackgroundColor));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof Filter)) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // A row that is being removed reports NO_POSITION and is skipped before the adapter is
            // asked.
            if (position != RecyclerView.NO_POSITION && ((Filter) adapter).isSticky(position)) {
                // Adding translationY keeps the background under a row while it animates: a row
                // drawn 40 px lower has its rect moved 40 px too.
                canvas.drawRect(child.getLeft(), child.getTop() + child.getTranslationY(), child.getRight(),
                        child.getBottom() + child.getTranslationY(), paint);
            }
        }
    }
}
