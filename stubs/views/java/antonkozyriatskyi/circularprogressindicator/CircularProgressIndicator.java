/*
 * Draws a grey ring with a blue arc swept clockwise from the top by progress/max and, optionally,
 * the whole percentage in the middle; unlike the library view, this stub reads no XML styling
 * attributes and uses fixed widths and colors.
 */
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the CircularProgressIndicator view of the antonKozyriatskyi library (not on Maven
 * Central): a ring filled to current/max with the percentage in its middle.
 */
public class CircularProgressIndicator extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private double progress;
    private double maxProgress = 100;
    private boolean shouldDrawText = true;

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(0xFFDDDDDD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setColor(0xFF1E88E5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
        textPaint.setColor(0xFF212121);
    }

    public void setProgress(double current, double max) {
        this.maxProgress = max;
        this.progress = Math.min(current, max);
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public double getMaxProgress() {
        return maxProgress;
    }

    public void setShouldDrawText(boolean shouldDrawText) {
        this.shouldDrawText = shouldDrawText;
        invalidate();
    }

    public boolean isShouldDrawText() {
        return shouldDrawText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        float sweep = maxProgress > 0 ? (float) (360 * progress / maxProgress) : 0;
        canvas.drawArc(bounds, -90, sweep, false, progressPaint);
        if (shouldDrawText && maxProgress > 0) {
            canvas.drawText((int) (100 * progress / maxProgress) + "%", getWidth() / 2f,
                    getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
