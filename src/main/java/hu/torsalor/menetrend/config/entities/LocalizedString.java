/*
 * Maps language codes to text and picks one entry for display. The lookup methods try the
 * requested language, then English, then any stored entry. any, currentOrDefault and getOrDefault
 * throw when the map is empty, while get and has just report absence.
 */
package hu.torsalor.menetrend.config.entities;

import hu.torsalor.menetrend.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedString {

    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * Lookups use Locale.getLanguage() results as keys, so entries must be keyed by bare language
     * codes such as "en".
     */
    public Map<String, String> translations = new HashMap<>();

    private void checkTranslations() {
        if (translations.isEmpty()) {
            throw new RuntimeException("Missing translations");
        }
    }

    /**
     * Returns whichever value the HashMap iterator yields first. That order is not tied to
     * insertion order.
     */
    public String any() {
        checkTranslations();
        return translations.values().iterator().next();
    }

    /**
     * Looks up the App's current locale id, then "en", then an arbitrary entry. For {en: Stop, de:
     * Halt} with locale id "fr", it returns "Stop".
     */
    public String currentOrDefault() {
        checkTranslations();
        String currentValue = translations.get(App.getInstance().getLocaleId());
        if (currentValue != null) {
            return currentValue;
        }
        String englishValue = translations.get(DEFAULT_LANGUAGE);
        if (englishValue != null) {
            return englishValue;
        }
        return translations.values().iterator().next();
    }

    /**
     * Has no fallback and no emptiness check, so it returns null when the language is missing.
     */
    public String get(Locale locale) {
        return translations.get(locale.getLanguage());
    }

    /**
     * Same fallback chain as currentOrDefault, but keyed by the given locale's language. A locale
     * with a region is therefore matched on its language alone.
     */
    public String getOrDefault(Locale locale) {
        checkTranslations();
        String value = translations.get(locale.getLanguage());
        if (value != null) {
            return value;
        }
        String englishValue = translations.get(DEFAULT_LANGUAGE);
        if (englishValue != null) {
            return englishValue;
        }
        return translations.values().iterator().next();
    }

    public boolean has(Locale locale) {
        return translations.containsKey(locale.getLanguage());
    }

}
