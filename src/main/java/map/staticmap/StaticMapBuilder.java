/*
 * Builds the content of a static map from configuration and route data. The constructor picks a
 * tile source from the configured provider and the day or night style, then copies any configured
 * attributions into the map content. addSegment adds, for each path segment, a circle marker at
 * every stop and a polyline, all in the segment's colour. It returns the builder so calls can be
 * chained, and everything accumulates in mapRenderer.
 */
package map.staticmap;

import android.content.Context;

import app.config.ConfigManager;
import app.map.MapContent;
import app.map.model.Attribution2;
import app.map.model.Marker;
import app.map.model.Polyline2;
import app.map.tiles.GoogleTileSource;
import app.map.tiles.MapboxTileSource;
import app.map.tiles.OpenMapTilesSource;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.MapsConfig;
import hu.torsalor.menetrend.debrecen.R;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt;

import transit.model.PathElement;
import transit.model.RouteStop2;

import ui.common.ColorUtils;

import java.util.ArrayList;

public final class StaticMapBuilder {

	@NotNull
	public final Context context;

	@NotNull
	public final MapContent mapRenderer;

	public StaticMapBuilder(@NotNull Context context) {
		this.context = context;

		MapsConfig.StaticMapConfig staticMapConfig = ConfigManager.getMapsConfig().staticMaps;

		// The style follows the app theme. The day and night names come from configuration, except
		// in the two fallback branches below.
		String style;
		if (App.getInstance().isDarkTheme()) {
			style = staticMapConfig.styleNight;
		} else {
			style = staticMapConfig.styleDay;
		}

		String provider = staticMapConfig.provider;
		if (provider != null) {
			switch (provider) {
				case "google":
					mapRenderer = new MapContent(new GoogleTileSource(style, staticMapConfig.apiKey, staticMapConfig.format));
					break;
				case "mapbox":
					mapRenderer = new MapContent(new MapboxTileSource(style, staticMapConfig.apiKey));
					break;
				case "openmaptiles":
					mapRenderer = new MapContent(new OpenMapTilesSource(staticMapConfig.baseUrl, style, staticMapConfig.apiKey, staticMapConfig.format));
					break;
				// An unknown provider name is treated like a missing one: a Google source with no
				// key, the built-in "night" or "standard" style, and jpg format.
				default:
					style = App.getInstance().isDarkTheme() ? "night" : "standard";
					mapRenderer = new MapContent(new GoogleTileSource(style, null, "jpg"));
					break;
			}
		} else {
			style = App.getInstance().isDarkTheme() ? "night" : "standard";
			mapRenderer = new MapContent(new GoogleTileSource(style, null, "jpg"));
		}

		// When attributions are null or empty, the map content's attributions are left untouched.
		if (staticMapConfig.attributions != null && !staticMapConfig.attributions.isEmpty()) {
			// The initial capacity is the input's size when it is a collection, and 10 otherwise.
			ArrayList<Attribution2> attributions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(staticMapConfig.attributions, 10));
			for (MapsConfig.Attribution input : staticMapConfig.attributions) {
				attributions.add(
						new Attribution2(
								input.id,
								input.text.currentOrDefault(),
								input.url.currentOrDefault()
						)
				);
			}
			mapRenderer.attributions = attributions;
		}
	}

	@NotNull
	public final StaticMapBuilder addSegment(@NotNull PathElement segment) {
		// Segments tied to a route use the route colour at full alpha, and all others use opaque
		// grey 0xff999999. The same colour is used for both the stop circles and the line.
		int overrideColor = segment instanceof PathElement.ColoredRouteSegment
				? ColorUtils.opaqueRouteColor(((PathElement.ColoredRouteSegment) segment).getRoute())
				: 0xff999999;

		// The circle's second colour is 0xff333333 in dark theme and white otherwise, paired with
		// the segment colour.
		Marker.CircleStyle circleStyle = new Marker.CircleStyle(
				2.5f,
				App.getInstance().isDarkTheme() ? 0xff333333 : 0xffffffff,
				overrideColor
		);
		for (RouteStop2 stop : segment.getStops()) {
			mapRenderer.addMarker(new Marker(stop.getPlace().getLatitude(), stop.getPlace().getLongitude(), circleStyle, 5));
		}

		// Without recorded geometry, the line runs straight from stop to stop in stop order.
		// Otherwise the segment's own coordinate arrays are used.
		if (segment.getLatitudes() == null) {
			ArrayList<Double> latitudes = new ArrayList<>();
			ArrayList<Double> longitudes = new ArrayList<>();
			for (RouteStop2 stop : segment.getStops()) {
				latitudes.add(stop.getPlace().getLatitude());
				longitudes.add(stop.getPlace().getLongitude());
			}
			mapRenderer.polylines.add(new Polyline2(overrideColor, CollectionsKt.toDoubleArray(latitudes), CollectionsKt.toDoubleArray(longitudes)));
		} else {
			mapRenderer.polylines.add(new Polyline2(overrideColor, segment.getLatitudes(), segment.getLongitudes()));
		}

		return this;
	}
}
