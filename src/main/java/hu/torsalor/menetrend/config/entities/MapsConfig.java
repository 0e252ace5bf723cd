/*
 * Holds map settings: a static map image provider with its URL, styles, attributions and key, plus
 * light and dark Mapbox style URLs. Validity cascades, so the whole config fails unless a static
 * provider and both Mapbox styles are present.
 */
package hu.torsalor.menetrend.config.entities;

import java.util.ArrayList;

public class MapsConfig implements DynamicConfig {

    public StaticMapConfig staticMaps;
    public MapboxConfig mapbox;

    @Override
    public boolean isValid() {
        return staticMaps != null && staticMaps.isValid() && mapbox != null && mapbox.isValid();
    }

    public static final class StaticMapConfig {
        /**
         * Known provider names, but isValid accepts any non-null provider, not only these three.
         */
        public static final String PROVIDER_GOOGLE = "google";
        public static final String PROVIDER_MAPBOX = "mapbox";
        public static final String PROVIDER_OPENMAPTILES = "openmaptiles";

        public String provider;
        public String format;
        public String baseUrl;

        public String styleDay;
        public String styleNight;

        /**
         * Attributions, format, baseUrl and styles are not checked by isValid and may be null.
         */
        public ArrayList<Attribution> attributions;

        public String apiKey;

        public boolean isValid() {
            return provider != null;
        }
    }

    public static final class MapboxConfig {
        public MapboxStyleConfig normalLight;
        public MapboxStyleConfig normalDark;

        /**
         * Both the light and the dark style must exist and have a styleUrl, so a config with only
         * one of them fails.
         */
        public boolean isValid() {
            return normalLight != null && normalLight.isValid() && normalDark != null && normalDark.isValid();
        }
    }

    public static final class Attribution {
        public String id;
        public LocalizedString text;
        public LocalizedString url;
    }

    public static final class MapboxStyleConfig {
        public String styleUrl;

        public boolean isValid() {
            return styleUrl != null;
        }
    }

}
