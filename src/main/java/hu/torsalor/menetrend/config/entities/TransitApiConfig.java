/*
 * Describes the transit API servers: a default feed id, one entry per server, and optional
 * extensions. Each entry carries a URL, key, path prefix, supported feed ids and request limits.
 * isValid both checks and normalizes: it fills in a default path prefix, empty limits with default
 * caps, and an empty Extensions object. It stops at the first invalid entry, so entries after that
 * one keep their unfilled fields.
 */
package hu.torsalor.menetrend.config.entities;

import java.util.List;

public class TransitApiConfig implements DynamicConfig {

    public String defaultFeedId;

    public int version;
    public List<Entry> transitApis;

    public Extensions extensions;

    public boolean hasRealtimeData;

    /**
     * Requires version 3 or above, a default feed id and a non-null list. Extensions is filled
     * only after the loop, so it stays null if any entry fails.
     */
    @Override
    public boolean isValid() {
        if (version < 3 || defaultFeedId == null || transitApis == null) {
            return false;
        }
        for (Entry entry : transitApis) {
            if (!entry.validate()) {
                return false;
            }
        }
        if (extensions == null) {
            extensions = new Extensions();
        }
        return true;
    }

    public static class Entry {
        public String apiServerUrl;
        public String apiPathPrefix;
        public String apiKey;
        public String appVersion;
        public boolean advertiseFeedIds;
        public boolean enforceFeedIds;

        public List<String> supportedFeedIds;

        public Limits limits;

        /**
         * Rejects an entry with no supported feed id list, though an empty list passes. A missing
         * prefix and missing limits are filled in place, so calling this again leaves the entry
         * unchanged.
         */
        public boolean validate() {
            if (supportedFeedIds == null) {
                return false;
            }
            if (apiPathPrefix == null) {
                apiPathPrefix = "ws/otp/api/where/";
            }
            if (limits == null) {
                limits = new Limits();
            }
            return limits.validate();
        }

        public String benchmarkUrl;

        /**
         * A missing arrivalsAndDepartures block is created with unset values and then filled by
         * its own validate.
         */
        public static class Limits {
            public ArrivalsAndDepartures arrivalsAndDepartures;

            public boolean validate() {
                if (arrivalsAndDepartures == null) {
                    arrivalsAndDepartures = new ArrivalsAndDepartures();
                }
                return arrivalsAndDepartures.validate();
            }

            public static class ArrivalsAndDepartures {
                public int maxLimit = -1;
                public int maxMinutes = -1;

                /**
                 * -1 marks an unset value and is replaced with 200 results and 360 minutes. Any
                 * other value, including 0, is kept. For example, maxLimit 50 with no maxMinutes
                 * becomes 50 and 360. This always returns true.
                 */
                public boolean validate() {
                    if (maxLimit == -1) {
                        maxLimit = 200;
                    }
                    if (maxMinutes == -1) {
                        maxMinutes = 360;
                    }
                    return true;
                }
            }
        }
    }

    /**
     * simpleTripPlans may stay null even after isValid creates an empty Extensions.
     */
    public static class Extensions {

        public SimpleTripPlansExtension simpleTripPlans;

        public static class SimpleTripPlansExtension {
            public String apiServerUrl;
            public String apiKey;
        }
    }

}
