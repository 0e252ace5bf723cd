/*
 * Draws one route cell: a rounded rectangle filled with the route colour inside the view's
 * padding, with the route label centred in bold on top. setText stores the label and colours, and
 * onSizeChanged recomputes the padded bounds; both mark the text size dirty. onDraw then shrinks
 * the label to fit once and clears the flag, so the fit is redone only after one of those two
 * calls. From Lollipop on, the shared RoundOutlineProvider reads the same bounds field to give the
 * view an outline that matches the drawn shape.
 */
package hu.torsalor.menetrend.ui.main.schedules.list.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RouteGridCellView extends View {

    /** Radius of the cell's shape. */
    private static final float outerRadius = 6f;
    /** Starting and maximum size of the label text. */
    private static final float labelTextSize = 14f;
    /** Minimum size of the label text. */
    private static final float labelMinTextSize = 11f;
    /** Maximum display ratio of the label text. */
    private static final float labelMaxWidth = 0.8f;
    /** Step size to decrement label text size by, while processing. */
    private static final float labelTextSizeStep = -1f;
    
    /**
     * Display density that turns the dp constants into pixels, e.g. 14 × 2.0 = 28 px of text at
     * density 2.
     */
    public final float density;
    public final Paint fillPaint;
    public final TextPaint textPaint;
    
    /**
     * Padded content rectangle in view pixels, written by onSizeChanged and read by both onDraw
     * and the outline provider.
     */
    public final RectF bounds;
    /**
     * While true, the next onDraw measures the label again; it is cleared as soon as a size has
     * been chosen.
     */
    public boolean textSizeDirty;
    public String label;

    public RouteGridCellView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        Resources resources = context.getResources();
        density = resources.getDisplayMetrics().density;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        bounds = new RectF();

        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        // Outlines exist only from API 21, so older versions get no outline at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(RoundOutlineProvider.INSTANCE);
        }
    }

    /** The route's name on its colour; a new label is fitted again on the next draw. */
    public void setText(String label, int textColor, int color) {
        this.label = label;
        textPaint.setColor(textColor);
        fillPaint.setColor(color);
        textSizeDirty = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first layout, or when padding leaves no room, nothing is drawn, not even the
        // fill.
        if (bounds.isEmpty()) return;

        canvas.drawRoundRect(bounds, outerRadius * density, outerRadius * density, fillPaint);

        String label = this.label;
        if (label == null) return;

        if (textSizeDirty) {
            // Example at density 2 with a 100 px wide cell: the label may use 80 px, starting at
            // 28 px text and going no lower than 22 px.
            float maxTextWidth = bounds.width() * labelMaxWidth;
            float textSize = labelTextSize * density;
            float minTextSize = labelMinTextSize * density;
            float step = labelTextSizeStep;
            int textLength = label.length();

            // Shrink the label until it fits or the minimum size is reached.
            for (;;) {
                textPaint.setTextSize(textSize);
                // Math.max below lands exactly on minTextSize, so this equality ends the loop even
                // when a step would overshoot; a label that is still too wide is drawn at the
                // minimum size.
                if (textSize == minTextSize) break;
                // breakText counts how many characters fit within maxTextWidth; when it equals the
                // label length, the whole label fits at this size.
                if (textPaint.breakText(label, 0, textLength, true, maxTextWidth, null) == textLength) break;
                // The step is −1 px and is not scaled by density, so at density 2 a label that
                // never fits is tried at 28, 27, and so on down to 22 px, seven sizes in all.
                textSize = Math.max(textSize + step, minTextSize);
            }

            textSizeDirty = false;
        }

        // ascent is negative, so this centres the text box vertically: with ascent −20 and descent
        // 5 the baseline sits 7.5 px below centerY.
        float offsetY = bounds.centerY() - (textPaint.ascent() + textPaint.descent())/2f;

        canvas.drawText(label, bounds.centerX(), offsetY, textPaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        // These are edge coordinates, not padding sizes: a height of 100 with bottom padding 8
        // gives 92.
        int paddingBottom = getHeight() - getPaddingBottom();
        int paddingRight = getWidth() - getPaddingRight();

        bounds.set(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // An empty rectangle leaves the flag as it is; onDraw returns early on it in any case.
        if (bounds.isEmpty()) return;

        textSizeDirty = true;
    }

    /**
     * One shared stateless instance; it works only for RouteGridCellView, because getOutline casts
     * the view to it.
     */
    public static final class RoundOutlineProvider extends ViewOutlineProvider {
        public static final RoundOutlineProvider INSTANCE = new RoundOutlineProvider();

        @Override
        public void getOutline(View view, Outline outline) {
            RouteGridCellView cell = (RouteGridCellView) view;

            // Uses the padded bounds truncated to whole pixels and the same dp radius as onDraw,
            // so shadow and clipping follow the drawn shape rather than the full view.
            int left = (int) cell.bounds.left;
            int top = (int) cell.bounds.top;
            int right = (int) cell.bounds.right;
            int bottom = (int) cell.bounds.bottom;
            float radius = outerRadius * view.getResources().getDisplayMetrics().density;

            outline.setRoundRect(left, top, right, bottom, radius);
        }
    }

}
