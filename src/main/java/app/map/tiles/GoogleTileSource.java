package app.map.tiles;

import android.net.Uri;

import app.map.layer.MapLayer;

import java.util.Locale;

/**
 * Google Static Maps: a named map type (standard, night...) or a styled map, at most 640 x 640
 * at scale 2.
 */
public final class GoogleTileSource implements MapLayer {
   public final String style;
   public final String apiKey;
   public final String format;

   public GoogleTileSource(String style, String apiKey, String format) {
      this.style = style;
      this.apiKey = apiKey;
      this.format = format;
   }

   @Override
   public LayerBounds boundsFor(int width, int height) {
      // 640 is the largest side asked for. At scale 2 the image comes back with twice the pixels
      // each way, so 640 x 320 returns 1280 x 640.
      return LayerBounds.fit(width, height, 640, 2);
   }

   /**
    * Locale.US keeps a dot as the decimal separator in the centre coordinates.
    */
   @Override
   public String urlFor(double centerLat, double centerLon, int zoom, LayerBounds bounds) {
      Uri.Builder builder = Uri.parse("https://maps.googleapis.com/maps/api/staticmap").buildUpon()
            .appendQueryParameter("center", String.format(Locale.US, "%.6f,%.6f", centerLat, centerLon))
            .appendQueryParameter("zoom", String.valueOf(zoom))
            .appendQueryParameter("size", bounds.width + "x" + bounds.height)
            .appendQueryParameter("scale", String.valueOf(bounds.scale))
            .appendQueryParameter("format", format);
      // "standard" is Google's own look; other names are map ids of a styled map.
      if (style != null && !"standard".equals(style)) builder.appendQueryParameter("map_id", style);
      // Without a key, the parameter is left out altogether.
      if (apiKey != null) builder.appendQueryParameter("key", apiKey);
      return builder.build().toString();
   }
}
