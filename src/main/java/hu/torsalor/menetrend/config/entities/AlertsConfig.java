/*
 * Wraps the switch and endpoint for semantic alerts. Both isAnythingEnabled and isValid
 * dereference semanticAlerts, so it must be set before either is called.
 */
package hu.torsalor.menetrend.config.entities;

public class AlertsConfig implements DynamicConfig {

    public SemanticAlertsConfig semanticAlerts;

    public boolean isAnythingEnabled() {
        return semanticAlerts.enabled;
    }

    @Override
    public boolean isValid() {
        return semanticAlerts.isValid();
    }

    public static final class SemanticAlertsConfig {
        public boolean enabled;
        public String baseApiUrl;
        public String apiKey;

        /**
         * Disabled alerts pass without a URL, while enabled ones need baseApiUrl. apiKey may stay
         * null in both cases.
         */
        public boolean isValid() {
            return !enabled || baseApiUrl != null;
        }
    }

}
