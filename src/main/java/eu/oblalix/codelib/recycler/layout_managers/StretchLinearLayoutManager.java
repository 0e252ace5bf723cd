/*
 * Vertical LinearLayoutManager that, after the normal layout, adjusts the last child when every
 * adapter item has a view: it either stretches that child to fill the remaining height or slides
 * it to the bottom. Two observable flags drive this, stretchingEnabled defaulting to true and
 * shouldStretchLastItem defaulting to false, whose observers call requestLayout when a value
 * changes.
 */
package eu.oblalix.codelib.recycler.layout_managers;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class StretchLinearLayoutManager extends LinearLayoutManager {

    /**
     * Keys for stretchingEnabled at index 0 and shouldStretchLastItem at index 1, passed with each
     * getValue call.
     */
    public static final KProperty[]                properties;
    public final       ReadWriteProperty           stretchingEnabledProperty;
    public final       ReadWriteProperty           shouldStretchLastItemProperty;

    public StretchLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
        this.stretchingEnabledProperty = new StretchingEnabledObserver(true, true, this);
        this.shouldStretchLastItemProperty = new ShouldStretchLastItemObserver(false, false, this);
    }

    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (!((Boolean) stretchingEnabledProperty
                .getValue((Object) this, properties[0]))
        ) {
            return;
        }
        int childCount = this.getChildCount();
        if (childCount == 0) {
            return;
        }
        // only act when all items are laid out
        int lastLayoutedItemIndex = this.getItemCount();
        if (childCount != lastLayoutedItemIndex) {
            return;
        }
        View lastChild = this.getChildAt(childCount - 1);
        if (lastChild == null) {
            // A null child despite a positive count is raised as an error instead of being
            // skipped.
            throw new AssertionError("childCount is " + childCount + " but getChildAt returned null");
        } else {
            int left;
            if (((Boolean)this.shouldStretchLastItemProperty.getValue(this, properties[1]))) {
                // grow the last item to fill the remaining height
                lastChild.measure(View.MeasureSpec.makeMeasureSpec(lastChild.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                // Example: content height 800, last child top 500 and measured height 120 leave
                // 180 spare, so the child is remeasured to 300 and laid out from 500 to 800; a
                // child already reaching past 800 keeps a spare of 0.
                int measuredHeight = lastChild.getMeasuredHeight();
                left = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom() - lastChild.getTop() - measuredHeight);
                lastChild.measure(View.MeasureSpec.makeMeasureSpec(lastChild.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(measuredHeight + left, 1073741824));
                layoutDecorated(lastChild,
                        lastChild.getLeft(),
                        lastChild.getTop(),
                        lastChild.getRight(),
                        lastChild.getTop() + lastChild.getMeasuredHeight()
                );
            } else {
                // move the last item down to the bottom
                left = getHeight() - getPaddingTop() - getPaddingBottom();
                // Example: content height 800 and a last child ending at 600 move it down by 200;
                // a child ending at or beyond 800 stays put.
                left -= lastChild.getBottom();
                if (left > 0) {
                    layoutDecorated(lastChild,
                            lastChild.getLeft(),
                            lastChild.getTop() + left,
                            lastChild.getRight(),
                            lastChild.getBottom() + left
                    );
                }
            }

        }

    }

    static {
        properties = new KProperty[]{
                new MutablePropertyReference1Impl(StretchLinearLayoutManager.class, "stretchingEnabled", "getStretchingEnabled()Z", 0),
                new MutablePropertyReference1Impl(StretchLinearLayoutManager.class, "shouldStretchLastItem", "getShouldStretchLastItem()Z", 0)};
    }
}
