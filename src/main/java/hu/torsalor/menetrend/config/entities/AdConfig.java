/*
 * Holds ad settings: a publisher and app id, a map from ad unit keys to ids, and a banner
 * experiment name. The constants give one experiment value and three ad unit keys.
 */
package hu.torsalor.menetrend.config.entities;

import java.util.Map;

public class AdConfig implements DynamicConfig {

    public static final String EXPERIMENT_LARGE_BANNER = "large_banner";
    public static final String AD_UNIT_BANNER = "banner";
    public static final String AD_UNIT_WEBVIEW_BANNER = "webview_banner";
    public static final String AD_UNIT_UPDATES_BANNER = "updates_banner";

    public int version;
    public String publisherId;
    public String appId;
    public String mainBannerExperiment;
    public Map<String, String> adUnitIds;

    /**
     * Requires version 2 or higher, so a version of 0 or 1 fails. appId and mainBannerExperiment
     * may still be null.
     */
    @Override
    public boolean isValid() {
        return version >= 2 && publisherId != null && adUnitIds != null;
    }

}
