/*
 * Text view drawn on a filled rounded rectangle. The constructor converts fixed dp sizes to
 * pixels, sets the padding from them and makes sure onDraw is called. onSizeChanged keeps
 * contentRect equal to the full view bounds. onDraw fills that rectangle with fillColor and then
 * lets the text view draw its text on top.
 */
package hu.torsalor.menetrend.ui.distruptions.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import kotlin.math.MathKt;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

public final class RouteLabelView
  extends AppCompatTextView
{
  public final Paint paint;
  
  /**
   * Set by callers. The default 0 is fully transparent, so nothing visible is filled until a
   * colour is assigned.
   */
  public int fillColor;
  public final float cornerRadius;
  public final float padding;
  public final float borderWidth;
  public final RectF contentRect;
  
  public RouteLabelView(Context context, AttributeSet attrs)
  {
    super(context, attrs, 0);
    // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded corners.
    Paint fillPaint = new Paint(1);
    fillPaint.setStyle(Paint.Style.FILL);
    paint = fillPaint;
    Resources resources = context.getResources();
    Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
    // dp to px: at density 2.0, the radius is 20 px, the padding 16 px and the border width 2 px.
    cornerRadius = (10.0F * resources.getDisplayMetrics().density);
    resources = context.getResources();
    Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
    padding = (8.0F * resources.getDisplayMetrics().density);
    resources = context.getResources();
    Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
    borderWidth = (1.0F * resources.getDisplayMetrics().density);
    contentRect = new RectF();
    // Clears the will-not-draw flag so the view's own onDraw is called.
    setWillNotDraw(false);
    // Horizontal padding comes from padding and vertical padding from borderWidth. At density 1.5,
    // that gives 12 px left and right, and 1.5 rounds to 2 px top and bottom.
    setPadding(MathKt.roundToInt(padding), MathKt.roundToInt(borderWidth), MathKt.roundToInt(padding), MathKt.roundToInt(borderWidth));
  }
  
  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // Spans the whole view, including the padding, so the fill sits behind both the text and its
    // padding.
    contentRect.set(0.0F, 0.0F, w, h);
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    paint.setColor(fillColor);
    RectF rect = contentRect;
    float cornerRadius = this.cornerRadius;
    Paint p = paint;
    // The fill is drawn before super.onDraw, so the text appears on top of it.
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, p);
    super.onDraw(canvas);
  }
}
