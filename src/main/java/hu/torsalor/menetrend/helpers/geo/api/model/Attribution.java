/*
 * Immutable value holding three nullable strings, image, text and html, read from JSON through a
 * generated Moshi adapter. Equality, hashing and toString all cover the same three fields, so two
 * instances whose strings match, with both null counting as a match, are interchangeable as map or
 * set keys.
 */
package hu.torsalor.menetrend.helpers.geo.api.model;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(
   generateAdapter = true
)
public final class Attribution {
   public final String image;
   public final String text;
   public final String html;

   public Attribution(String image, String text, String html) {
      this.image = image;
      this.text = text;
      this.html = html;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Attribution) {
            Attribution attribution = (Attribution)other;
            // Intrinsics.areEqual treats two nulls as equal, so fields missing on both sides still
            // compare equal.
            if (Intrinsics.areEqual(this.image, attribution.image) && Intrinsics.areEqual(this.text, attribution.text) && Intrinsics.areEqual(this.html, attribution.html)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Null fields hash as 0, and the fields are folded in declaration order with multiplier 31.
    * With all three null the result is 0; with only html set it is html.hashCode().
    */
   @Override
   public int hashCode() {
      String value = this.image;
      int htmlHash = 0;
      int imageHash;
      if (value != null) {
         imageHash = value.hashCode();
      } else {
         imageHash = 0;
      }

      value = this.text;
      int textHash;
      if (value != null) {
         textHash = value.hashCode();
      } else {
         textHash = 0;
      }

      value = this.html;
      if (value != null) {
         htmlHash = value.hashCode();
      }

      return (imageHash * 31 + textHash) * 31 + htmlHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Attribution(image=");
      builder.append(this.image);
      builder.append(", text=");
      builder.append(this.text);
      builder.append(", html=");
      builder.append(this.html);
      builder.append(")");
      return builder.toString();
   }
}
