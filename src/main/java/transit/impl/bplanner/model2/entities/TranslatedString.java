/*
 * Holds translations keyed by language code and picks one for a Locale, with equality based on the
 * map; @JsonClass makes Moshi use TranslatedStringJsonAdapter for it.
 */
package transit.impl.bplanner.model2.entities;

import java.util.Locale;
import java.util.Map;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(
   generateAdapter = true
)
public final class TranslatedString {
   public final Map<String, String> translations;

   // Returns the translation for the locale's language, else the first one available, or null if there is none.
   public final String localize(Locale locale) {
      // Looks up locale.getLanguage(); for example, a Hungarian locale gives "hu". If that key is
      // missing, the first value in the map's iteration order is used, and an empty map yields
      // null. A key that is present but mapped to null also yields null.
      return this.translations.containsKey(locale.getLanguage()) ? (String)this.translations.get(locale.getLanguage()) : (this.translations.isEmpty() ? null : this.translations.values().iterator().next());
   }

   public final TranslatedString copy(@Json(
      name = "translations"
   ) Map<String, String> translations) {
      return new TranslatedString(translations);
   }

   @Override
   public String toString() {
      return "TranslatedString(translations=" + this.translations + ")";
   }

   @Override
   public int hashCode() {
      // A null map hashes to 0, which matches equals treating two null maps as equal.
      return this.translations != null ? this.translations.hashCode() : 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof TranslatedString) {
            TranslatedString otherString = (TranslatedString)other;
            // Intrinsics.areEqual compares null-safely, so null maps compare equal and a non-null
            // map uses Map.equals.
            if (Intrinsics.areEqual(this.translations, otherString.translations)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public TranslatedString(@Json(
      name = "translations"
   ) Map<String, String> translations) {
      super();
      // The map reference is kept as given, so later changes by the caller show through localize
      // and equals.
      this.translations = translations;
   }
}
