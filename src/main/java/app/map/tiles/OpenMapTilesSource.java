/*
 * Builds static map image URLs for one style on a tileserver-gl server. boundsFor caps the image
 * size, and urlFor puts that size, the centre (longitude first), the zoom and the format into the
 * URL path, adding the key when one is set.
 */
package app.map.tiles;

import app.map.layer.MapLayer;

import java.util.Locale;

/**
 * An OpenMapTiles (tileserver-gl) server's static images: {base}styles/{style}/static/{lon},{lat},
 * {zoom}/{w}x{h}@2x.{format}, at most 2048 x 2048.
 */
public final class OpenMapTilesSource implements MapLayer {
   public final String baseUrl;
   public final String style;
   public final String apiKey;
   public final String format;

   public OpenMapTilesSource(String baseUrl, String style, String apiKey, String format) {
      this.baseUrl = baseUrl;
      this.style = style;
      this.apiKey = apiKey;
      this.format = format;
   }

   @Override
   public LayerBounds boundsFor(int width, int height) {
      // A 3000 x 1000 view scales by 2048/3000 to 2048 x 682, while a view no larger than 2048
      // each way keeps its size.
      return LayerBounds.fit(width, height, 2048, 2);
   }

   @Override
   public String urlFor(double centerLat, double centerLon, int zoom, LayerBounds bounds) {
      // tileserver-gl styles use 512 pixel tiles too.
      String url = String.format(Locale.US, "%sstyles/%s/static/%.6f,%.6f,%d/%dx%d%s.%s",
            baseUrl.endsWith("/") ? baseUrl : baseUrl + "/", style, centerLon, centerLat, zoom - 1,
            bounds.width, bounds.height, bounds.scale > 1 ? "@2x" : "", format);
      // The key goes after the whole path, extension included; without a key the URL has no query
      // string.
      return apiKey != null ? url + "?key=" + apiKey : url;
   }
}
