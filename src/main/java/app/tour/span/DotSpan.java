/*
 * Draws a filled circle of 2dp radius in the paint's color in place of the spanned text. A span
 * covering exactly "*" reserves 5.33dp and puts the dot near the top of the text. Any other text
 * takes no width, and its dot is drawn 3.33dp left of x, just above the baseline, over the
 * preceding glyph.
 */
package app.tour.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public final class DotSpan extends DynamicDrawableSpan {
  public final float density;

  public DotSpan(Context context) {
    this.density = context.getResources().getDisplayMetrics().density;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    String s = text.subSequence(start, end).toString();
    if (s.equals("*")) {
      canvas.drawCircle(x + 2.66f * density, y + paint.ascent() - 1.33f * density, 2 * density, paint);
    } else {
      canvas.drawCircle(x - 3.33f * density, y - 2 * density, 2 * density, paint);
    }
  }

  @Override
  public Drawable getDrawable() {
    return null;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    String s = text.subSequence(start, end).toString();
    if (s.equals("*")) {
      return kotlin.math.MathKt.roundToInt(5.33f * density);
    } else {
      return 0;
    }
  }
}
