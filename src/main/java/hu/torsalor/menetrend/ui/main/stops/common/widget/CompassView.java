/*
 * Draws an arrow-shaped compass needle filled with a vertical blue gradient and rotated by the
 * current angle. onSizeChanged builds the paint and arrow path for each non-zero size, and onDraw
 * does nothing until that has happened. setAngle normalizes the angle into [0, 360) and asks for a
 * redraw only when it has moved at least 5 degrees from the angle onDraw last recorded.
 */
package hu.torsalor.menetrend.ui.main.stops.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public final class CompassView extends View {

    public Paint gradientPaint;
    public Path arrowPath;

    /** Raw compass angle in degrees. ([0, 360) or -1 if no data) */
    public double angle = -1;
    /** Cache of last drawn raw angle. (same as {@link #angle} or -1 if never drawn) */
    public double lastAngle = -1;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (width == 0 || height == 0) return;

        Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        gradientPaint.setColor(0xFF2482BF);
        gradientPaint.setShader(new LinearGradient(0, 0, 0, height, 0xFF57A5CF, 0xFF2482BF, Shader.TileMode.CLAMP));
        this.gradientPaint = gradientPaint;

        Path arrowPath = new Path();
        // The arrow is laid out on a 36-unit grid centred on the origin: for a 72 × 72 view the
        // corners are (−22, 30) and (24, 30), the tip is (0, −30) and the inner notch is (0, 18).
        arrowPath.moveTo((float) (-11.0 * width / 36.0), (float) (15.0 * height / 36.0));
        arrowPath.lineTo(0, (float) (-15.0 * height / 36.0));
        arrowPath.lineTo((float) (width * 12.0 / 36.0), (float) (15.0 * height / 36.0));
        arrowPath.lineTo(0, (float) (height * 9.0 / 36.0));
        arrowPath.lineTo((float) (-11.0 * width / 36.0), (float) (15.0 * height / 36.0));
        this.arrowPath = arrowPath;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint gradientPaint = this.gradientPaint;
        if (gradientPaint == null) return;

        Path arrowPath = this.arrowPath;
        if (arrowPath == null) return;

        int width = this.getWidth();
        int height = this.getHeight();

        canvas.save();
        {
            // Rotating by the negative angle turns the arrow counterclockwise as the angle grows,
            // so 90 points the tip to the left.
            canvas.rotate((float) -angle, (float) width/2, (float) height/2);

            canvas.save();
            {
                // The path is built around the origin, so this moves it to the view centre, the
                // same point the rotation above turns around.
                canvas.translate((float) width/2, (float) height/2);
                canvas.drawPath(arrowPath, gradientPaint);
            }
            canvas.restore();
        }
        canvas.restore();

        // Recorded so that setAngle can skip redraws for small changes.
        lastAngle = angle;
    }


    public void setAngle(double angle) {
        // Brings any value into [0, 360): −30 becomes 330 and 725 becomes 5.
        angle = (angle % 360 + 360) % 360;
        this.angle = angle;

        // With 10 drawn last, 13 does not redraw but 16 does; the difference is not wrapped, so
        // going from 358 to 2 counts as 356 and redraws.
        if (Math.abs(lastAngle - angle) >= 5.0) {
            invalidate();
        }
    }

}
