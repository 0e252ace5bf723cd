/*
 * Immutable value pairing a required code with an optional text, read from JSON by a generated
 * Moshi adapter. The constructor rejects a null code; equals, hashCode and toString each use both
 * fields.
 */
package hu.torsalor.menetrend.helpers.geo.api.model;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(
   generateAdapter = true
)
public final class Notice {
   public final String code;
   public final String text;

   public Notice(String code, String text) {
      Intrinsics.checkNotNullParameter(code, "code");
      this.code = code;
      this.text = text;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Notice) {
            Notice notice = (Notice)other;
            if (Intrinsics.areEqual(this.code, notice.code) && Intrinsics.areEqual(this.text, notice.text)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Computes code's hash times 31 plus text's hash, with a null text adding 0. For example, with
    * text null the result is code.hashCode() * 31.
    */
   @Override
   public int hashCode() {
      String value = this.code;
      int textHash = 0;
      int codeHash;
      if (value != null) {
         codeHash = value.hashCode();
      } else {
         codeHash = 0;
      }

      value = this.text;
      if (value != null) {
         textHash = value.hashCode();
      }

      return codeHash * 31 + textHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Notice(code=");
      builder.append(this.code);
      builder.append(", text=");
      builder.append(this.text);
      builder.append(")");
      return builder.toString();
   }
}
