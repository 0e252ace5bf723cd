/*
 * Describes a banner and an overlay announcement. Each has a switch, an optional time window in
 * Unix seconds, a comma-separated list of app editions, and styling and link fields. isValid fills
 * in a blank object for either missing part and then returns true, so both fields are non-null
 * afterwards. Each part's isVisible combines three checks: the switch, the time window against the
 * device clock, and a case-insensitive match of the current BillingManager license type against
 * the editions list.
 */
package hu.torsalor.menetrend.config.entities;

import app.billing2.BillingManager;

import java.util.Locale;

public class AnnouncementConfig implements DynamicConfig {

    public BannerConfig banner;
    public OverlayConfig overlay;

    /**
     * Replaces a missing part with a blank one whose enabled is false. isVisible on that blank
     * part returns false, so callers need no null check.
     */
    @Override
    public boolean isValid() {
        if (overlay == null) {
            overlay = new OverlayConfig();
        }
        if (banner == null) {
            banner = new BannerConfig();
        }
        return true;
    }

    /**
     * BannerConfig and OverlayConfig carry the same fields and the same logic, so a change to one
     * visibility rule needs the same change in the other.
     */
    public static class BannerConfig {
        public boolean enabled;
        public long beginTimestamp;
        public long endTimestamp;
        public String appEditions;

        public String token;
        public int cooldown;

        public String backgroundColor;
        public String textColor;
        public LocalizedString summary;

        public LocalizedString imageUrl;

        public boolean dismissable;
        public String dismissBackgroundColor;
        public String dismissTextColor;

        public LocalizedString detailsUrl;
        public String detailsBackgroundColor;
        public String detailsTextColor;

        /**
         * Timestamps are compared in seconds, which is why the millisecond clock is divided by
         * 1000. A zero begin or end means no bound on that side, and the end second is inclusive.
         * For example, with begin 100 and end 200 the part is active at second 200 but not at 99
         * or 201.
         */
        private boolean isCurrentlyActive() {
            long currentTimestamp = System.currentTimeMillis() / 1000;
            if (beginTimestamp != 0 && currentTimestamp < beginTimestamp) {
                return false;
            }
            return endTimestamp == 0 || currentTimestamp <= endTimestamp;
        }

        /**
         * A null or blank list allows every edition. Otherwise each comma-separated entry is
         * trimmed and lowercased with the default locale before comparing. So an appEditions of "
         * A , B" matches a license type of "b".
         */
        private boolean matchesLicensingState() {
            String licenseType = BillingManager.INSTANCE.getLicenseType().toLowerCase(Locale.getDefault());
            if (appEditions == null || appEditions.trim().isEmpty()) {
                return true;
            }
            for (String requiredEdition : appEditions.split(",")) {
                if (requiredEdition.trim().toLowerCase(Locale.getDefault()).equals(licenseType)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * All three checks must pass. enabled is tested first, so a disabled banner never reads
         * the clock or the billing state.
         */
        public boolean isVisible() {
            return enabled && isCurrentlyActive() && matchesLicensingState();
        }
    }

    /**
     * Mirrors BannerConfig field for field; see its methods for the time-window and edition rules.
     */
    public static class OverlayConfig {
        public boolean enabled;
        public long beginTimestamp;
        public long endTimestamp;
        public String appEditions;

        public String token;
        public int cooldown;

        public String backgroundColor;
        public String textColor;
        public LocalizedString summary;

        public LocalizedString imageUrl;

        public boolean dismissable;
        public String dismissBackgroundColor;
        public String dismissTextColor;

        public LocalizedString detailsUrl;
        public String detailsBackgroundColor;
        public String detailsTextColor;

        /**
         * Same window rule as the banner: zero means unbounded, and the end second still counts.
         */
        private boolean isCurrentlyActive() {
            long currentTimestamp = System.currentTimeMillis() / 1000;
            if (beginTimestamp != 0 && currentTimestamp < beginTimestamp) {
                return false;
            }
            return endTimestamp == 0 || currentTimestamp <= endTimestamp;
        }

        /**
         * Same edition match as the banner: a blank list passes, and otherwise there must be a
         * trimmed, lowercased exact match.
         */
        private boolean matchesLicensingState() {
            String licenseType = BillingManager.INSTANCE.getLicenseType().toLowerCase(Locale.getDefault());
            if (appEditions == null || appEditions.trim().isEmpty()) {
                return true;
            }
            for (String requiredEdition : appEditions.split(",")) {
                if (requiredEdition.trim().toLowerCase(Locale.getDefault()).equals(licenseType)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Visible only when enabled, inside the window and matching the license type, tested in
         * that order.
         */
        public boolean isVisible() {
            return enabled && isCurrentlyActive() && matchesLicensingState();
        }
    }

}
