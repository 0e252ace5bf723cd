/*
 * Lays out children left to right and wraps them onto a new row when the next child would pass the
 * available width. onMeasure measures each visible child, works out the wrapped size and stores
 * the tallest child height in lineHeight. onLayout reuses that height for every row, so measure
 * must run before layout. Gaps come from FlowLayoutParams, which every child is given with a 2dp
 * gap on each axis.
 */
package hu.torsalor.menetrend.ui.main.menu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    /**
     * This is written by onMeasure and read by onLayout as the height of every row.
     */
    public int lineHeight;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unbounded width would mean rows never wrap, so a parent that measures with
        // UNSPECIFIED width stops here with an AssertionError.
        if (!(widthMode != MeasureSpec.UNSPECIFIED)) throw new AssertionError();

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = sizeWidth;
        int height = sizeHeight;

        //set the padding off
        width -= getPaddingLeft() + getPaddingRight();
        height -= getPaddingTop() + getPaddingBottom();

        int left = getPaddingLeft();
        int top = getPaddingTop();

        // Children are at most as wide as the content area; their height is only bounded under AT_MOST
        int modeWidth = MeasureSpec.AT_MOST;
        int childHeight = 0;
        int modeHeight = MeasureSpec.UNSPECIFIED;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeight = height;
            modeHeight = MeasureSpec.AT_MOST;
        }

        int max_line_height = 0;
        int row_width = 0;

        for (int i = 0, count = getChildCount(); i < count; ++i) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

            // Each child may be at most as wide as the content area. Under EXACTLY or UNSPECIFIED
            // height it gets an UNSPECIFIED height spec of size 0.
            child.measure(MeasureSpec.makeMeasureSpec(width, modeWidth), MeasureSpec.makeMeasureSpec(childHeight, modeHeight));

            int child_width = child.getMeasuredWidth();
            int child_height = child.getMeasuredHeight();

            max_line_height = Math.max(max_line_height, child_height);

            left += lp.horizontalMargin;

            // For example, with a content width of 100, no padding, a gap of 4 and children 40
            // wide: the first child ends at 44 and the second at 88. The third would end at 132,
            // so it wraps and top moves down by the line height plus the gap.
            if (left + child_width <= width) {
                left += child_width;
            } else {
                left = 0;
                top += max_line_height + lp.verticalMargin;
                left += child_width;
            }

            // The widest row seen so far becomes the measured content width.
            row_width = Math.max(row_width, left);
        }

        lineHeight = max_line_height;

        //assign the maximum width
        width = row_width;

        //assign the maximum height
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Under EXACTLY, height keeps the spec size minus padding, so after padding is added
            // back the result equals the spec size.
            height = top + max_line_height;

        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int tmp_height = top + max_line_height;

            if (tmp_height < height) {
                height = tmp_height;
            }
        }

        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int rr, int b) {
        final int count = getChildCount();
        final int width = rr - l;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            int child_width = child.getMeasuredWidth();
            int child_height = child.getMeasuredHeight();

            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

            // Wrapping repeats the measure pass's test using the measured widths, so children land
            // on the rows onMeasure counted.
            if ((xpos + child_width) > width) {
                xpos = getPaddingLeft();
                ypos += lineHeight + lp.verticalMargin;
            }

            child.layout(xpos, ypos, xpos + child_width, ypos + child_height);

            xpos += child_width + lp.horizontalMargin;
        }
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // This converts 1dp to pixels and doubles it. At a density of 2.0 the result is 4 px for
        // both gaps.
        int twoDp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()) * 2);
        return new FlowLayoutParams(twoDp, twoDp);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        int twoDp = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()) * 2);
        return new FlowLayoutParams(twoDp, twoDp);
    }

    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalMargin;
        public final int verticalMargin;

        public FlowLayoutParams(int horizontalMargin, int verticalMargin) {
            // Width and height are stored as 0 because measuring ignores them and uses only the
            // content width and the gaps.
            super(0, 0);
            this.horizontalMargin = horizontalMargin;
            this.verticalMargin = verticalMargin;
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets alpha changes draw children directly, without an offscreen layer.
        return false;
    }
}
