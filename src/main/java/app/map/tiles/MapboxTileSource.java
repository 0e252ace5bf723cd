package app.map.tiles;

import app.map.layer.MapLayer;

import java.util.Locale;

/**
 * Mapbox Static Images API for a style ("owner/style"), at most 1280 x 1280 at scale 2.
 */
public final class MapboxTileSource implements MapLayer {
   public final String style;
   public final String apiKey;

   public MapboxTileSource(String style, String apiKey) {
      this.style = style;
      this.apiKey = apiKey;
   }

   @Override
   public LayerBounds boundsFor(int width, int height) {
      return LayerBounds.fit(width, height, 1280, 2);
   }

   @Override
   public String urlFor(double centerLat, double centerLon, int zoom, LayerBounds bounds) {
      // Mapbox styles take 512 pixel tiles, so its zoom is one less for the same scale.
      return String.format(Locale.US, "https://api.mapbox.com/styles/v1/%s/static/%.6f,%.6f,%d/%dx%d%s?attribution=false&logo=false&access_token=%s",
            style, centerLon, centerLat, zoom - 1, bounds.width, bounds.height, bounds.scale > 1 ? "@2x" : "", apiKey);
   }
}
