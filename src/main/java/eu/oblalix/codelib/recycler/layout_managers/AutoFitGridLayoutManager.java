/*
 * Grid layout manager that derives its span count from a fixed column width and the space across
 * the scroll direction, then shifts every child by one offset so each span's spare space falls at
 * the start, center or end. Column width, extra right padding for a scroll bar and alignment live
 * in three observable properties that set layoutDirty on change. onLayoutChildren recomputes spans
 * and offset only while that flag is set, then clears it, and layoutDecoratedWithMargins applies
 * the offset.
 */
package eu.oblalix.codelib.recycler.layout_managers;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class AutoFitGridLayoutManager extends GridLayoutManager {

    /**
     * Keys in order columnWidth, scrollBarPadding, itemAlignment; each index must match the
     * delegate it is passed with.
     */
    public static final KProperty[] properties;
    public final ReadWriteProperty columnWidthProperty;
    public final ReadWriteProperty scrollBarPaddingProperty;
    public final ReadWriteProperty itemAlignmentProperty;
    public boolean layoutDirty;
    public int itemOffset;

    public final int getColumnWidth() { return ((Number) columnWidthProperty.getValue(this, properties[0])).intValue(); }

    public AutoFitGridLayoutManager(Context context, int columnWidth, int scrollBarPadding, int itemAlignment) {
        super(context, 1);

        this.columnWidthProperty = new ColumnWidthProperty(0, 0, this);
        this.scrollBarPaddingProperty = new ScrollBarPaddingProperty(0, 0, this);
        this.itemAlignmentProperty = new ItemAlignmentProperty(0, 0, this);
        this.layoutDirty = true;
        // The delegates start at 0, so each set here fires afterChange; an itemAlignment outside 0
        // to 2 makes the constructor throw IllegalArgumentException.
        columnWidthProperty.setValue(this, properties[0], columnWidth);
        scrollBarPaddingProperty.setValue(this, properties[1], scrollBarPadding);
        itemAlignmentProperty.setValue(this, properties[2], itemAlignment);
    }

    /**
     * Because the span computation for vertical grids goes through this override, the scroll bar
     * padding is kept free of columns.
     */
    public int getPaddingRight() {
        return super.getPaddingRight() + ((Number)scrollBarPaddingProperty.getValue(this, properties[1])).intValue();
    }

    public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
        // shift every child by the alignment offset across the columns
        switch(this.getOrientation()) {
            case LinearLayoutManager.HORIZONTAL:
                // In a horizontal grid the spans stack top to bottom, so the offset moves children
                // down instead of right.
                top += this.itemOffset;
                bottom += this.itemOffset;
                break;
            case LinearLayoutManager.VERTICAL:
                left += this.itemOffset;
                right += this.itemOffset;
                break;
            default:
                throw new AssertionError("Invalid orientation: " + this.getOrientation());
        }
        super.layoutDecoratedWithMargins(child, left, top, right, bottom);
    }

    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int recyclerViewWidth = this.getWidth();
        int recyclerViewHeight = this.getHeight();
        // Zero sizes before the first measure, or a non-positive column width, skip the recompute
        // and keep the flag set for a later pass.
        if (this.layoutDirty && getColumnWidth() > 0 && recyclerViewWidth > 0 && recyclerViewHeight > 0) {
            // fit as many columns as the space allows and spread the leftover space by the item alignment
            int si;
            switch(this.getOrientation()) {
                case LinearLayoutManager.HORIZONTAL:
                    si = recyclerViewHeight - this.getPaddingTop() - this.getPaddingBottom();
                    break;
                case LinearLayoutManager.VERTICAL:
                    si = recyclerViewWidth - this.getPaddingRight() - this.getPaddingLeft();
                    break;
                default:
                    throw new AssertionError("Invalid orientation: " + this.getOrientation());
            }
            int spanCount = Math.max(1, si / getColumnWidth());
            setSpanCount(spanCount);
            // Example: vertical, width 1000, left padding 20, right 20 plus scroll bar 10 gives
            // 950; column 300 gives 3 spans and 16 spare per span after integer division, so
            // center offsets by 8 and end by 16. A column wider than the space still gets one
            // span, and the spare, hence the offset, turns negative.
            int leftSpacing = (si - spanCount * getColumnWidth()) / spanCount;
            this.itemOffset = 0;
            switch(((Number)itemAlignmentProperty.getValue(this, properties[2])).intValue()) {
                case 1: // center
                    this.itemOffset = leftSpacing / 2;
                    break;
                case 2: // end
                    this.itemOffset = leftSpacing;
                    break;
                case 0: // start
                    break;
                default:
                    break;
            }

            this.layoutDirty = false;
        }

        super.onLayoutChildren(recycler, state);
    }

    static {
        properties = new KProperty[]{(KProperty)(new MutablePropertyReference1Impl(AutoFitGridLayoutManager.class, "columnWidth", "getColumnWidth()I", 0)), (KProperty)(new MutablePropertyReference1Impl(AutoFitGridLayoutManager.class, "scrollBarPadding", "getScrollBarPadding()I", 0)), (KProperty)(new MutablePropertyReference1Impl(AutoFitGridLayoutManager.class, "itemAlignment", "getItemAlignment()I", 0))};
    }
}
