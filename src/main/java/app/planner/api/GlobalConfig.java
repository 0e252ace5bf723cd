/*
 * Holds process-wide settings as mutable statics: the default feed id, a debug flag, the name
 * mapper, the locale and two station description formats. The setters overwrite the statics
 * directly, so every reader sees whatever value was set last. All setters except the format setter
 * reject null.
 */
package app.planner.api;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class GlobalConfig {

    public static String defaultFeedId;

    /**
     * defaultFeedId has no default, so reading it before setDefaultFeedId is called throws
     * UninitializedPropertyAccessException.
     */
    public static String getDefaultFeedId() {
        String str = defaultFeedId;
        if(str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("defaultFeedId");
            throw null;
        }
        return str;
    }

    public static void setDefaultFeedId(String defaultFeedId) {
        Intrinsics.checkNotNullParameter(defaultFeedId, "<set-?>");
        GlobalConfig.defaultFeedId = defaultFeedId;
    }

    public static boolean debugMode;

    public static final GlobalConfig INSTANCE = null;

    public static void setDebugMode(boolean debugMode) {
        GlobalConfig.debugMode = debugMode;
    }
    /**
     * Defaults to IdentityNameMapper, so names pass through unchanged until another mapper is set.
     */
    public static NameMapper nameMapper = new IdentityNameMapper();
    public static void setNameMapper(NameMapper nameMapper) {
        Intrinsics.checkNotNullParameter(nameMapper, "<set-?>");
        GlobalConfig.nameMapper = nameMapper;
    }
    public static Locale locale;

    static {
        // Captures the JVM default locale once, when the class loads; later changes to the JVM
        // default are not picked up unless setLocale is called.
        Locale defaultLocale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(defaultLocale, "Locale.getDefault()");
        locale = defaultLocale;
    }

    public static void setLocale(Locale locale) {
        Intrinsics.checkNotNullParameter(locale, "<set-?>");
        GlobalConfig.locale = locale;
    }

    /** Formats for a station's description, plain and with extras; set with the locale. */
    public static String stationDescriptionFormat, stationDescriptionWithExtrasFormat;
    /**
     * Replaces both formats together and, unlike the other setters, accepts null.
     */
    public static void setStationDescriptionFormat(String format, String withExtrasFormat) {
        stationDescriptionFormat = format;
        stationDescriptionWithExtrasFormat = withExtrasFormat;
    }
}
