/*
 * Draws a drawable inline with text, optionally tinted with the current text color. Its width
 * comes from the drawable's bounds, which are set to the intrinsic size when it is built from a
 * resource. draw shifts the canvas so the drawable sits centered on the text's height.
 */
package app.tour.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

public final class DrawableSpan extends DynamicDrawableSpan {
  public final Drawable drawable;
  public final boolean tint;

  public DrawableSpan(Context context, int drawable) {
    this(prepareDrawable(context, drawable), false);
  }

  public DrawableSpan(Context context, int drawable, boolean tint) {
    this(prepareDrawable(context, drawable), tint);
  }

  public DrawableSpan(Drawable drawable, boolean tint) {
    this.drawable = drawable;
    this.tint = tint;
  }

  private static Drawable prepareDrawable(Context context, int drawableResId) {
    Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    return drawable;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    canvas.save();

    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    // Example: ascent -30, descent 8, a 24px drawable and baseline y 100 give textHeight 38 and a
    // top of floor(-7 + 84 - 0.95) = 76, centering it at 88, just above the text's midpoint of 89.
    int borderHeight = drawable.getBounds().height();
    float textHeight = -fontMetrics.ascent + (float)fontMetrics.descent;
    canvas.translate(x, (int) Math.floor((float)(borderHeight - textHeight) / 2.0f + ((float)y + (float)fontMetrics.descent - (float)borderHeight) - textHeight * 0.025f));

    // The color filter is set on the drawable itself and remains after this call.
    if (tint) {
      drawable.setColorFilter(androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(paint.getColor(), androidx.core.graphics.BlendModeCompat.SRC_IN));
    }
    drawable.draw(canvas);
    canvas.restore();
  }

  @Override
  public Drawable getDrawable() {
    return drawable;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    // The right edge equals the width only because the bounds start at 0; fm is left untouched, so
    // a tall drawable does not enlarge the line height.
    Rect bounds = drawable.getBounds();
    return bounds.right;
  }
}
