/*
 * Holds the geocoder endpoint and key. The config is usable only from version 3 on, and only when
 * both the base URL and the key are set.
 */
package hu.torsalor.menetrend.config.entities;

public class PlacesConfig implements DynamicConfig {

    public int version;
    public GeocoderConfig geocoder;

    @Override
    public boolean isValid() {
        return version >= 3 && geocoder != null && geocoder.isValid();
    }

    public static final class GeocoderConfig {
        public String baseApiUrl;
        public String apiKey;

        public boolean isValid() {
            return baseApiUrl != null && apiKey != null;
        }
    }

}
