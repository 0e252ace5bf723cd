/*
 * Groups localized link and title pairs for the app's contact details, the transit data source's
 * credits and a set of legal documents. Every text value is a LocalizedString, so each holds one
 * value per language.
 */
package hu.torsalor.menetrend.config.entities;

public class AboutConfig implements DynamicConfig {

    public AppInfo app;
    public DataSource transitData;
    public Legal legal;

    public static final class AppInfo {
        public FacebookPage facebook;
        public LocalizedString supportEmail;
        public LocalizedString websiteUrl;
        public LocalizedString websiteTitle;
        public LocalizedString developerUrl;
        public LocalizedString developerTitle;
        public LocalizedString contactUrl;
        public LocalizedString contactTitle;
    }

    public static final class DataSource {
        public LocalizedString provider;
        public LocalizedString notes;
        public LocalizedString websiteUrl;
        public LocalizedString websiteTitle;
        public LocalizedString emailUrl;
        public LocalizedString emailTitle;
        public LocalizedString licenseUrl;
        public LocalizedString licenseTitle;
    }

    public static final class Legal {
        public LegalBlock privacyPolicy;
        public LegalBlock termsOfUse;
        public LegalBlock contributors;
        public LegalBlock legalNotes;

        /**
         * Pairs a localized address with an external flag that this class stores but never reads.
         */
        public static final class LegalBlock {
            public LocalizedString url;
            public boolean external;
        }
    }

    /**
     * Checks only that the three groups exist. Nested fields such as facebook or any LegalBlock
     * can still be null, so code that reads deeper must check them itself.
     */
    @Override
    public boolean isValid() {
        return app != null && transitData != null && legal != null;
    }

}
