/*
 * Immutable value with an id, title and url, any of which may be null. Equality and hashing
 * compare all three by content.
 */
package app.map.model;

import kotlin.jvm.internal.Intrinsics;

public final class Attribution2 {
   public final String id;
   public final String title;
   public final String url;

   public Attribution2(String id, String title, String url) {
      super();
      this.id = id;
      this.title = title;
      this.url = url;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (this != other) {
         if (other instanceof Attribution2) {
            Attribution2 attribution = (Attribution2)other;
            // Intrinsics.areEqual is null-safe: two nulls match, and equals is called only on a
            // non-null left value.
            if (Intrinsics.areEqual(this.id, attribution.id) && Intrinsics.areEqual(this.title, attribution.title) && Intrinsics.areEqual(this.url, attribution.url)) {
               result = true;
               return result;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public int hashCode() {
      String id = this.id;
      int result = (id != null ? id.hashCode() : 0) * 31;
      String title = this.title;
      result = (result + (title != null ? title.hashCode() : 0)) * 31;
      String url = this.url;
      // Computes (id·31 + title)·31 + url from the field hashes, counting null as 0, so an
      // all-null attribution hashes to 0.
      return result + (url != null ? url.hashCode() : 0);
   }

   @Override
   public String toString() {
      // The label reads Attribution, without the 2 of the class name.
      return "Attribution(id=" + this.id + ", title=" + this.title + ", url=" + this.url + ")";
   }
}
