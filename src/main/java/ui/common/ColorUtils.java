/*
 * Static helpers for packed ARGB colour ints. They set alpha, darken a colour, make it
 * translucent, apply a route's colour with a chosen alpha, and snap a colour to the nearest entry
 * of a fixed palette using a weighted RGB distance.
 */
package ui.common;

import android.graphics.Color;

import transit.model.AlertRoute;

public abstract class ColorUtils {

	/**
	 * Candidates for nearestPaletteColor. Their alpha is dropped when a match is returned.
	 */
	public static int[] palette = new int[] {
			0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff673ab7, 0xff3f51b5, 0xff2196f3, 0xff03a9f4, 0xff00bcd4, 0xff009688, 0xff4caf50,
			0xff8bc34a, 0xffcddc39, 0xffffeb3b, 0xffffc107, 0xffff9800, 0xffff5722, 0xff795548, 0xff9e9e9e, 0xff607d8b,
	};

	public static int withAlpha(int color, int alpha) {
		// Keeps the low 24 RGB bits and puts the low 8 bits of alpha on top, so
		// withAlpha(0xff2196f3, 0x80) returns 0x802196f3. An alpha above 255 wraps.
		return ((color & 0x00ffffff) | ((alpha & 0xff) << 24));
	}

	public static double colorDistance(int color1, int color2) {
		int red1 = Color.red(color1);
		int red2 = Color.red(color2);
		// Red-mean weighted distance: the red and blue weights shift with the average red, green
		// counts four times, and alpha is ignored. Black to white gives rMean 127 and sqrt(162308
		// + 260100 + 162562), about 764.8.
		int rMean = (red1 + red2) >> 1;
		int r = red1 - red2;
		int g = Color.green(color1) - Color.green(color2);
		int b = Color.blue(color1) - Color.blue(color2);
		return Math.sqrt((((512 + rMean) * r * r) >> 8) + 4 * g * g + (((767 - rMean) * b * b) >> 8));
	}

	public static int toTranslucent(int color) {
		// 0x60 is about 38% opacity, and the original alpha is replaced.
		return Color.argb(0x60, Color.red(color), Color.green(color), Color.blue(color));
	}

	public static int applyTranslucency(int color, boolean translucent) {
		return translucent ? Color.argb(0x60, Color.red(color), Color.green(color), Color.blue(color)) : color;
	}

	public static int darken(int color) {
		// Each channel is scaled to 80% and truncated while alpha is kept, so a channel of 200
		// becomes 160.
		return Color.argb(
				Color.alpha(color),
				(int) (0.8 * Color.red(color)),
				(int) (0.8 * Color.green(color)),
				(int) (0.8 * Color.blue(color))
		);
	}

	public static int opaqueRouteColor(AlertRoute route) {
		return routeColorWithAlpha(route, 0xff);
	}

	public static int routeColorWithAlpha(AlertRoute route, int alpha) {
		// Uses the same bit packing as withAlpha, applied to the route's colour.
		return ((route.getColor() & 0x00ffffff) | ((alpha & 0xff) << 24));
	}

	public static int nearestPaletteColor(int color) {
		int chosenColor = palette[0];
		double minDistance = colorDistance(color, palette[0]);
		for (int i = 1; i < palette.length; ++i) {
			double distance = colorDistance(color, palette[i]);
			// The strict comparison keeps the earlier palette entry when two distances tie.
			if (distance < minDistance) {
				minDistance = distance;
				chosenColor = palette[i];
			}
		}

		// The result keeps the input's alpha and takes its RGB from the chosen palette entry.
		return (color & 0xff000000) | (chosenColor & 0x00ffffff);
	}
}
