/*
 * Draws one RecyclerView child clipped to its own decorated bounds, minus the bounds of the other
 * visible children that have not been drawn yet in the current pass. The RecyclerView itself must
 * implement ChildDrawer, because drawing goes back to it through drawChild2. resetClipState must
 * run before each pass. It clears the drawn flags and creates the reusable Rect, which
 * drawChildClipped assumes are ready.
 */
package app.ui.clip;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Clip the child to not overlap with the already drawn children of the RecyclerView.
 */
public class ChildOverlapClipper
{
    public interface ChildDrawer
    {
        boolean drawChild2( Canvas canvas, View child, long drawingTime );
    }

    public final RecyclerView recyclerView;
    public Rect clipRect;
    /**
     * One flag per child position, set once that child has been drawn in this pass. Children that
     * are already drawn are no longer subtracted from later clips.
     */
    public boolean[] childHidden;

    public ChildOverlapClipper( RecyclerView recyclerView )
    {
        this.recyclerView = recyclerView;
    }

    public void resetClipState()
    {
        int childCount = recyclerView.getChildCount();

        if ( childHidden == null || childHidden.length < childCount )
            childHidden = new boolean[Math.max( 16, childCount * 2 + 1 )];

        for ( int i = 0; i < childHidden.length; i++ )
            childHidden[i] = false;

        if ( clipRect == null )
            clipRect = new Rect();
    }

    public boolean drawChildClipped( Canvas canvas, View child, long drawingTime )
    {
        int childCount = recyclerView.getChildCount();

        // A single child has nothing to overlap, so it is drawn without any clipping.
        if ( childCount == 1 )
            return ((ChildDrawer) recyclerView).drawChild2( canvas, child, drawingTime );

        int restore = canvas.save();

        recyclerView.getLayoutManager().getDecoratedBoundsWithMargins( child, clipRect );
        // Translation is added because the layout manager's bounds do not include it, so animated
        // children are clipped where they actually appear.
        clipRect.offset( (int) child.getTranslationX(), (int) child.getTranslationY() );
        canvas.clipRect( clipRect );

        for ( int i = 0; i < childCount; i++ )
        {
            View childView = recyclerView.getChildAt( i );

            if ( childView == child )
            {
                childHidden[i] = true;
            }
            else if ( ! childHidden[i] && childView.getVisibility() == View.VISIBLE && childView.getAlpha() != 0.0F )
            {
                recyclerView.getLayoutManager().getDecoratedBoundsWithMargins( childView, clipRect );
                clipRect.offset( (int) childView.getTranslationX(), (int) childView.getTranslationY() );
                canvas.clipRect( clipRect, Region.Op.DIFFERENCE );
            }
        }

        boolean more = ((ChildDrawer) recyclerView).drawChild2( canvas, child, drawingTime );

        // Restoring to the saved count drops both the intersect clip and all the difference clips
        // before the next child is drawn.
        canvas.restoreToCount( restore );

        return more;
    }
}
