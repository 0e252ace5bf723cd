package app.planner.api;

import java.util.Locale;

public final class GlobalConfig {

    public static String defaultFeedId;

    /**
     * Throws when the default feed id has not been set yet.
     */
    public static String getDefaultFeedId() {
        String str = defaultFeedId;
        if(str == null) {
            u.v.c.g.k("defaultFeedId");
            throw null;
        }
        return str;
    }

    public static void setDefaultFeedId(String defaultFeedId) {
        u.v.c.g.e(defaultFeedId, "<set-?>");
        GlobalConfig.defaultFeedId = defaultFeedId;
    }

    public static boolean debugMode;

    public static final GlobalConfig INSTANCE = null;

    public static void setDebugMode(boolean debugMode) {
        GlobalConfig.debugMode = debugMode;
    }
    /**
     * Defaults to leaving names unchanged until another mapper is set.
     */
    public static NameMapper nameMapper = new IdentityNameMapper();
    public static void setNameMapper(NameMapper nameMapper) {
        u.v.c.g.e(nameMapper, "<set-?>");
        GlobalConfig.nameMapper = nameMapper;
    }
    public static Locale locale;

    static {
        // Captured once when the class loads; later changes to the JVM default locale are not
        // seen.
        Locale defaultLocale = Locale.getDefault();
        u.v.c.g.d(defaultLocale, "Locale.getDefault()");
        locale = defaultLocale;
    }

    public static void setLocale(Locale locale) {
        u.v.c.g.e(locale, "<set-?>");
        GlobalConfig.locale = locale;
    }

}
