/*
 * Draws a spanned piece of text as a badge: a rounded rectangle in backgroundColor with the icon
 * at its left edge and the text after it in the default typeface. getSize measures the text,
 * caches it in label and stores the badge width in labelWidth. draw uses labelWidth as the
 * rectangle's width, so draw relies on getSize having run first. draw puts back the paint's color
 * and typeface, and getSize puts back its typeface.
 */
package app.tour.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

import java.util.Objects;

public final class BadgeSpan extends DynamicDrawableSpan {
  public final int textColor;
  public final int backgroundColor;
  public final float density;
  public final Drawable icon;
  public String label;
  public int labelWidth;

  public BadgeSpan(Context context, int textColor, int backgroundColor, int drawable) {
    this.textColor = textColor;
    this.backgroundColor = backgroundColor;
    this.density = context.getResources().getDisplayMetrics().density;

    // requireNonNull fails at construction when the resource id yields no drawable, rather than
    // later inside draw.
    this.icon = Objects.requireNonNull(ContextCompat.getDrawable(context, drawable));
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    if (label == null) {
      label = text.subSequence(start, end).toString();
    }

    // The badge extends 1.33dp beyond the text's ascent and descent; getSize adds 3.33dp to the
    // line metrics so it fits.
    RectF rect = new RectF(
        x,
        (float) Math.floor(y + paint.ascent() - 1.33f * density),
        x + labelWidth,
        (float) Math.floor(y + paint.descent() + 1.33f * density)
    );

    int color = paint.getColor();
    Typeface typeface = paint.getTypeface();

    paint.setColor(backgroundColor);
    canvas.drawRoundRect(rect, 3.33f * density, 3.33f * density, paint);
    // A textColor of 0 keeps the paint's own color for the text.
    if (textColor != 0) {
      paint.setColor(textColor);
    } else {
      paint.setColor(color);
    }

    int left = kotlin.math.MathKt.roundToInt(x);
    int iconTop = (int) Math.floor(rect.top + rect.height() / 2 - icon.getIntrinsicHeight() / 2.0f);
    icon.setBounds(left, iconTop, left + icon.getIntrinsicWidth(), iconTop + icon.getIntrinsicHeight());
    icon.draw(canvas);

    paint.setTypeface(null);
    canvas.drawText(label, x + icon.getIntrinsicWidth() + 2.66f * density, y, paint);
    paint.setTypeface(typeface);
    paint.setColor(color);
  }

  @Override
  public Drawable getDrawable() {
    return null;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    if (label == null) {
      label = text.subSequence(start, end).toString();
    }
    Typeface typeface = paint.getTypeface();
    paint.setTypeface(null);
    if (fm != null) {
      Paint.FontMetrics fmetrics = paint.getFontMetrics();
      // fm may be null, so the line metrics are widened only when it is provided.
      fm.top = fm.ascent = (int) Math.floor(fmetrics.ascent - 3.33f * density);
      fm.bottom = fm.descent = (int) Math.ceil(fmetrics.descent + 3.33f * density);
    }

    // Example with density 2, text 40px wide and a 24px icon: round(40 + 10.66) is 51, plus 24
    // gives 75.
    labelWidth = kotlin.math.MathKt.roundToInt(paint.measureText(label) + 5.33f * density);
    labelWidth = labelWidth + icon.getIntrinsicWidth();
    paint.setTypeface(typeface);

    return labelWidth;
  }
}
