package app.map.layer;

/**
 * Base layer of a static map: an image service that renders a map for a centre, a zoom and an
 * image size.
 */
public interface MapLayer {

   /** The image size to ask for when the view is width x height device-independent pixels. */
   LayerBounds boundsFor(int width, int height);

   /** The image URL for the centre and zoom, at the given size. */
   String urlFor(double centerLat, double centerLon, int zoom, LayerBounds bounds);

   /**
    * Image size in map pixels (256 a tile at zoom 0) and the pixel scale of the image.
    */
   final class LayerBounds {
      public final int width;
      public final int height;
      public final int scale;

      public LayerBounds(int width, int height, int scale) {
         this.width = width;
         this.height = height;
         this.scale = scale;
      }

      /** Fits width x height inside maxSize x maxSize, keeping the aspect ratio. */
      public static LayerBounds fit(int width, int height, int maxSize, int scale) {
         // Scales down only, never up. 1000 x 500 with maxSize 640 gives a factor of 0.64, so 640
         // x 320. The inner Math.max(1, ...) avoids dividing by zero for a 0 x 0 view.
         double factor = Math.min(1.0D, (double) maxSize / Math.max(1, Math.max(width, height)));
         // Truncation can make a side 0 for a very thin view. The floor of 1 keeps both sides
         // positive.
         return new LayerBounds(Math.max(1, (int) (width * factor)), Math.max(1, (int) (height * factor)), scale);
      }

      @Override
      public boolean equals(Object other) {
         if (!(other instanceof LayerBounds)) return false;
         LayerBounds bounds = (LayerBounds) other;
         return width == bounds.width && height == bounds.height && scale == bounds.scale;
      }

      @Override
      public int hashCode() {
         // Uses the same fields as equals, so equal bounds hash alike.
         return (width * 31 + height) * 31 + scale;
      }

      @Override
      public String toString() {
         return "LayerBounds(width=" + width + ", height=" + height + ", scale=" + scale + ")";
      }
   }
}
