/*
 * Response holding, under configUpdates, one string per configuration area, such as ads, regions,
 * places, maps, alerts and the transit API.
 */
package hu.torsalor.menetrend.api.responses;

public class ConfigResponse {

    public static class ConfigUpdates {
        public String adConfig;
        public String regionsConfig;
        public String placesConfig;
        public String mapsConfig;
        public String alertsConfig;
        public String informationConfig;
        public String announcementConfig;
        public String aboutConfig;
        public String transitApiConfig;
    }

    public ConfigUpdates configUpdates;
}
