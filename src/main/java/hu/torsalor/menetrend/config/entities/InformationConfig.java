/*
 * Groups four information features, each behind its own enabled flag: an embedded web page, RSS
 * feeds, a list of static links and service alerts. isValid accepts any instance without
 * inspecting its fields. Code that calls isAnythingEnabled must therefore make sure all four parts
 * are set.
 */
package hu.torsalor.menetrend.config.entities;

import java.util.ArrayList;

public class InformationConfig implements DynamicConfig {

    public WebViewConfig staticPage;
    public RssNewsConfig rssFeeds;
    public StaticLinksConfig staticLinks;
    public ServiceAlertsConfig serviceAlerts;

    /**
     * True if at least one feature flag is on. serviceAlerts is read first and evaluation stops at
     * the first true flag. A null part throws NullPointerException only once evaluation reaches
     * it.
     */
    public boolean isAnythingEnabled() {
        return serviceAlerts.enabled || staticLinks.enabled || rssFeeds.enabled || staticPage.enabled;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public static final class WebViewConfig {
        public boolean enabled;
        public LocalizedString url;
        public LocalizedString title;
    }

    public static final class RssNewsConfig {
        public boolean enabled;
        public ArrayList<RssFeed> rssFeeds;

        /**
         * Each feed has an id, a localized URL, and a long and a short localized name.
         */
        public static final class RssFeed {
            public String id;
            public LocalizedString url;
            public LocalizedString longName;
            public LocalizedString shortName;
        }
    }

    public static final class StaticLinksConfig {
        public boolean enabled;
        public ArrayList<StaticLink> links;

        /**
         * A link entry with an icon id, a localized name and a description; its Target holds where
         * the link leads.
         */
        public static final class StaticLink {
            public String id;
            public String iconId;
            public LocalizedString name;
            public LocalizedString description;
            public Target target;

            /**
             * Holds a localized URL, a forceExternal flag, and optional Facebook and Twitter
             * pages. This class does not choose between them.
             */
            public static final class Target {
                public LocalizedString url;
                public boolean forceExternal;
                public FacebookPage facebook;
                public TwitterPage twitter;
            }
        }
    }

    public static final class ServiceAlertsConfig {
        public boolean enabled;
    }

}
