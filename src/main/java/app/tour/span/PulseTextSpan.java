/*
 * Draws its text with an alpha that fades in and out over time, and keeps itself animating by
 * invalidating the hosting view after every draw. The view is held weakly, so the span does not
 * keep it alive. The text is captured from the first getSize or draw call and reused afterwards.
 */
package app.tour.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import ui.common.ColorUtils;

import java.lang.ref.WeakReference;

public final class PulseTextSpan extends DynamicDrawableSpan {
  public String text;
  public WeakReference<View> viewRef;

  public PulseTextSpan(View view) {
    viewRef = new WeakReference<View>(view);
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    if (this.text == null) {
      this.text = text.subSequence(start, end).toString();
    }

    int color = paint.getColor();
    // Alpha pulses between 32 and 255 over a two second cycle
    double alpha = ((double)Math.abs(1000 - (System.currentTimeMillis() % 2000))) * 223 / 1000;
    // Example: 500 ms into the cycle the value is 111.5, which rounds to 112, giving alpha 144.
    paint.setColor(ColorUtils.withAlpha(color, kotlin.math.MathKt.roundToInt(alpha) + 32));
    canvas.drawText(this.text, x, y, paint);
    paint.setColor(color);

    View v = viewRef.get();
    if (v != null) {
      v.postInvalidate();
    }
  }

  @Override
  public Drawable getDrawable() {
    return null;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    if (this.text == null) {
      this.text = text.subSequence(start, end).toString();
    }
    return kotlin.math.MathKt.roundToInt(paint.measureText(this.text));
  }
}
