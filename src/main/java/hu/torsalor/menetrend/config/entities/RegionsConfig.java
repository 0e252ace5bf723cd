/*
 * Lists regions, each with an id, a localized name, an icon, and either a linked app or a
 * placeholder page. A config is valid only if its version is at least 1 and every region passes
 * its own check. An empty list passes.
 */
package hu.torsalor.menetrend.config.entities;

import java.util.List;

public class RegionsConfig implements DynamicConfig {

    public int version;
    public List<Region> regions;

    @Override
    public boolean isValid() {
        if (version < 1 || regions == null) {
            return false;
        }
        // A single bad region rejects the whole config rather than being skipped.
        for (Region region : regions) {
            if (!region.isValid()) {
                return false;
            }
        }
        return true;
    }

    public static class Region {
        public String id;
        public LocalizedString name;

        public String iconType;
        public String iconColor;

        public App app;
        public Placeholder placeholder;

        public boolean isValid() {
            if (id == null || name == null || iconType == null) {
                return false;
            }
            // && binds tighter than ||, so a region needs a valid app or a valid placeholder.
            // Having both is allowed, and iconColor is not checked.
            return app != null && app.isValid() || placeholder != null && placeholder.isValid();
        }

        /**
         * Names a package, a localized app name and store ids. stores must be non-null but may be
         * empty.
         */
        public static class App {
            public static final String STORE_GOOGLE = "google";
            public static final String STORE_HUAWEI = "huawei";

            public String packageName;
            public LocalizedString appName;
            public List<String> stores;

            public boolean isValid() {
                return packageName != null && appName != null && stores != null;
            }
        }

        /**
         * Requires only a localized URL.
         */
        public static class Placeholder {
            public LocalizedString url;

            public boolean isValid() {
                return url != null;
            }
        }
    }

}
