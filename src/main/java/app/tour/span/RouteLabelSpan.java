/*
 * Draws a text range as a route badge: a rounded rectangle in the route colour with the range's
 * text over it in the default typeface. getSize measures the label, caches the text in label and
 * the badge width in width, and widens the line's font metrics so the badge fits. draw reuses
 * label and width, so the layout's getSize call must come first or the rectangle has zero width.
 * Both methods change the shared paint's typeface (draw also its colour) and restore them before
 * returning.
 */
package app.tour.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.math.MathKt;

import transit.model.AlertRoute;

import ui.common.ColorUtils;

public final class RouteLabelSpan extends DynamicDrawableSpan {

	/**
	 * Screen density. The paddings and corner radius below are multiples of it, so at density 3
	 * the corner radius is about 10 px.
	 */
	public final float density;
	public final int textColor, backgroundColor;
	public String label;
	public int width;

	public RouteLabelSpan(@NotNull Context context, int textColor, int backgroundColor) {
		super();

		this.textColor = textColor;
		this.backgroundColor = backgroundColor;

		Resources resources = context.getResources();
		density = resources.getDisplayMetrics().density;
	}

	public RouteLabelSpan(@NotNull Context context, @NotNull AlertRoute route) {
		this(context, route.getTextColor(), ColorUtils.routeColorWithAlpha(route, 0xf0));
	}

	/**
	 * The ratio scales the 0xf0 alpha of both colours, so a ratio of 0.5 gives alpha round(240 *
	 * 0.5) = 120 on text and background.
	 */
	public RouteLabelSpan(@NotNull Context context, @NotNull AlertRoute route, float ratio) {
		this(context, ColorUtils.withAlpha(route.getTextColor(), MathKt.roundToInt(0xf0 * ratio)), ColorUtils.routeColorWithAlpha(route, MathKt.roundToInt(0xf0 * ratio)));
	}

	@Nullable
	@Override
	public Drawable getDrawable() {
		// Returns no drawable because draw and getSize are both overridden and the span paints
		// itself.
		return null;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NotNull Paint paint) {
		// The label comes from the first range seen and is kept, so later calls with different
		// text reuse it.
		if (label == null) label = text.subSequence(start, end).toString();

		// The box spans from the paint's ascent to its descent around baseline y, widened by 1.33
		// dp on each side and floored to whole pixels.
		float t = (float) Math.floor(y + paint.ascent() - density * 1.33F);
		float b = (float) Math.floor(y + paint.descent() + density * 1.33F);

		RectF rect = new RectF(x, t, x + width, b);

		// store original
		Typeface font = paint.getTypeface();
		int color = paint.getColor();

		// draw background
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(rect, density * 3.33F, density * 3.33F, paint);

		// write route label
		if (textColor != 0) {
			paint.setColor(textColor);
		} else {
			paint.setColor(color);
		}
		// The null typeface is the default one, the same typeface getSize measured with, so the
		// text fits the computed width.
		paint.setTypeface(null);
		// Text starts 2.66 dp inside the box. Since getSize adds 5.33 dp in total, this leaves
		// about the same gap on the right.
		canvas.drawText(label, x + density * 2.66F, y, paint);

		// restore original
		paint.setTypeface(font);
		paint.setColor(color);
	}

	@Override
	public int getSize(@NotNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fmi) {
		if (label == null) label = text.subSequence(start, end).toString();

		Typeface font = paint.getTypeface();
		paint.setTypeface(null);

		// The reported metrics extend 3.33 dp past the real ones on each side, more than the 1.33
		// dp the box uses, so the line keeps room around the badge. top and bottom are set to
		// match ascent and descent.
		if (fmi != null) {
			Paint.FontMetrics real = paint.getFontMetrics();
			fmi.ascent = (int) Math.floor(real.ascent - density * 3.33F);
			fmi.descent = (int) Math.ceil(real.descent + density * 3.33F);
			fmi.top = fmi.ascent;
			fmi.bottom = fmi.descent;
		}
		// Width is the label width plus 5.33 dp, rounded. For example, 40 px of text at density 3
		// gives round(56.0) = 56.
		width = MathKt.roundToInt(paint.measureText(label) + density * 5.33F);

		paint.setTypeface(font);

		return width;
	}
}
