/*
 * Application subclass that sets up process-wide services at start-up and gives the rest of the
 * app preference stores, locale, theme, font and permission helpers. The constructor publishes the
 * object in a static field, then onCreate runs in a fixed order: crash reporting, date-time
 * library, menu-key workaround, preference stores and their defaults, persistent device and user
 * IDs, locale, default time zone, native transit library, transit API settings, push callbacks,
 * ads and font size. The language chosen in applyLocale is kept both in the locale field and in
 * LocaleHolder, so onConfigurationChanged can apply it again after the system hands over a new
 * configuration.
 */
package hu.torsalor.menetrend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewConfiguration;

import app.text.format.ArrivalsCallbackAdapter;
import app.text.format.LocaleHolder;
import app.text.format.StopCallbackAdapter;
import app.ads.AdsManager;
import compass.holder.CompassHolder;
import app.config.ConfigManager;
import app.config.NameSuffixStripper;
import app.prefs.PrefsStore;
import app.push.PushTokenHelper;
import app.schedule.tables.ScheduleTables;

import hu.torsalor.menetrend.debrecen.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import app.planner.api.GlobalConfig;

import com.jakewharton.threetenabp.AndroidThreeTen;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

import transit.impl.vegas.Database;
import transit.impl.vegas.Native;

import kotlin.jvm.internal.Intrinsics;

public class App extends MultiDexApplication {

    /**
     * Set in the constructor, so it holds the Application object once Android has created it.
     */
    public static App instance;
    public Locale locale;
    public Database database;

    /**
     * Throws rather than returning null when called before the constructor has run.
     */
    public static App getInstance() {
        if (instance == null) {
            throw new RuntimeException("App instance is null");
        } else {
            return instance;
        }
    }

    public App() {
        locale = null;
        instance = this;
    }

    /**
     * Needs defaultPrefs, so it only works after onCreate. A stored "auto" picks by the current
     * hour and this month's entries in the two hour tables; "dark" forces dark and any other value
     * gives light. Example: with table values 6 and 20 for the month, hours 5 and 20 fall outside
     * the day range and give dark, while hour 6 gives light.
     */
    public boolean isDarkTheme() {
        String theme = defaultPrefs.getString("app_theme", "auto");

        if (theme.equals("auto")) {
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.HOUR_OF_DAY);
            int month = calendar.get(Calendar.MONTH);
            boolean isDay = day >= ScheduleTables.dayStartHours[month]
                    && day < ScheduleTables.dayEndHours[month];
            return !isDay;
        } else if (theme.equals("dark")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A stored "default" returns at once and leaves the locale field null, so the system language
     * stays in use. Any other value becomes the JVM default locale and is written into the base
     * context's resources through a copied configuration.
     */
    public final void applyLocale() {
        String language = defaultPrefs.getString("app_language", "default");

        if (language.equals("default")) {
            return;
        }

        Locale locale = new Locale(language);

        this.locale = locale;
        LocaleHolder.locale = locale;

        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();

        // These checks throw if the app, configuration, base context or resources are null;
        // LocaleHolder.locale was set just above, so the branch below always runs here.
        Intrinsics.checkNotNullParameter(this, "app");
        Intrinsics.checkNotNullParameter(config, "configuration");
        if (LocaleHolder.locale != null) {
            // The copy keeps every other configuration value and replaces only the locale.
            Configuration localeConfig = new Configuration(config);
            localeConfig.locale = LocaleHolder.locale;
            Context context = this.getBaseContext();
            Intrinsics.checkNotNullExpressionValue(context, "app.baseContext");
            Resources res = context.getResources();
            Intrinsics.checkNotNullExpressionValue(res, "res");
            res.updateConfiguration(localeConfig, res.getDisplayMetrics());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (locale != null) {
            Intrinsics.checkNotNullParameter(this, "app");
            Intrinsics.checkNotNullParameter(newConfig, "configuration");
            if (LocaleHolder.locale != null) {
                Configuration localeConfig = new Configuration(newConfig);
                localeConfig.locale = LocaleHolder.locale;
                Context context = this.getBaseContext();
                Intrinsics.checkNotNullExpressionValue(context, "app.baseContext");
                Resources res = context.getResources();
                Intrinsics.checkNotNullExpressionValue(res, "res");
                res.updateConfiguration(localeConfig, res.getDisplayMetrics());
            }
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();

        // Set up first so the native load error captured further down can be reported.
        Sentry.init(getString(R.string.sentry_dsn), new AndroidSentryClientFactory(this));

        AndroidThreeTen.init(this);

        // Hide the hardware menu key flag on old devices so the overflow menu is shown
        if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
            // Below API level 19 the cached permanent-menu-key flag is forced to false through
            // private ViewConfiguration fields, and it is marked as already set so it is not
            // computed again. If the fields are missing or inaccessible, the exception is
            // swallowed and the device value stays.
            if (Build.VERSION.SDK_INT < 19) {
                try {
                    ViewConfiguration config = ViewConfiguration.get(this);
                    Field menuKeyFlag = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                    menuKeyFlag.setAccessible(true);
                    menuKeyFlag.setBoolean(config, false);
                    Field menuKeyFlagMark = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKeySet");
                    menuKeyFlagMark.setAccessible(true);
                    menuKeyFlagMark.setBoolean(config, true);
                } catch (Exception e) {
                    // Ignored
                }
            }
        }

        // All four names share one store over the default shared preferences. These stores must
        // exist before initDeviceId, initUserId, applyLocale and applyFontSize, which read them.
        defaultPrefs = preferences = prefs = settings = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(this));
        devicePrefs = new PrefsStore(getSharedPreferences("device", MODE_PRIVATE));
        userPrefs = new PrefsStore(getSharedPreferences("user", MODE_PRIVATE));

        // With readAgain false, the XML defaults are applied only if they have not been applied
        // before, and they never overwrite values the user has already set.
        PreferenceManager.setDefaultValues(this, R.xml.preferences_appearance, false);
        PreferenceManager.setDefaultValues(this, R.xml.preferences_updates, false);
        PreferenceManager.setDefaultValues(this, R.xml.preferences_notifications, false);
        PreferenceManager.setDefaultValues(this, R.xml.preferences_planner, false);
        PreferenceManager.setDefaultValues(this, R.xml.preferences_customization, false);

        initDeviceId();
        initUserId();

        // Init when the app was first started.
        if (defaultPrefs.getLong("install_timestamp", -1L) == -1L) {
            defaultPrefs.putLong("install_timestamp", System.currentTimeMillis());
        }

        NameSuffixStripper nsStripper = NameSuffixStripper.INSTANCE;

        // Must run before the transit settings below read the locale field.
        applyLocale();
        // Both the process default time zone and the native library use Budapest time, whatever
        // the device setting is.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Budapest"));

        Native nativeTools = transit.impl.vegas.Native.INSTANCE;

        nativeTools.initialize(this, "Europe/Budapest");
        // A failed native load is reported but does not stop start-up.
        if (nativeTools.hasLoadError()) {
            Sentry.capture(nativeTools.getLoadError());
        }

        GlobalConfig transitConfig = GlobalConfig.INSTANCE;
        transitConfig.setDefaultFeedId(ConfigManager.INSTANCE.getTransitApiConfig().defaultFeedId);
        // Every name passed through the transit API goes through the suffix stripper.
        transitConfig.setNameMapper(s -> nsStripper.stripSuffix(s));
        // Falls back to the system configuration's locale when the user kept the default language.
        transitConfig.setLocale((locale != null) ? locale : getBaseContext().getResources().getConfiguration().locale);
        transitConfig.setDebugMode(false);

        PushTokenHelper pushTokenHelper = PushTokenHelper.INSTANCE;
        // Both adapters wrap the same push helper and are stored in static CompassHolder fields.
        CompassHolder.listener = new StopCallbackAdapter(pushTokenHelper);
        CompassHolder.callback = new ArrivalsCallbackAdapter(pushTokenHelper);

        if (pushTokenHelper.needsTokenRegistration(this)) {
            Intrinsics.checkNotNullParameter(this, "context");
        }

        AdsManager adsManager = AdsManager.getInstance();
        adsManager.initialize();

        // Runs last; until it does, fontStyle keeps its initial value 0.
        applyFontSize();
    }

    public boolean hasLocationPermission() {
        // Either coarse or fine location is enough to count as granted.
        return hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                || hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean isLocationPermissionGranted() {
        return hasLocationPermission();
    }

    public boolean hasPermission(String permission){
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Style resource chosen by applyFontSize; 0 before onCreate.
     */
    public int fontStyle;

    public String getLocaleId() {
        return getString(R.string.locale_id);
    }

    public String getCurrentLocaleId() {
        return getLocaleId();
    }

    public String getRegionId() {
        return getEdition();
    }

    /**
     * Returns the last dot-separated part of the package name; for example, a package named a.b.c
     * gives "c".
     */
    public String getEdition() {
        String[] splitName = getPackageName().split("\\.");
        return splitName[splitName.length - 1];
    }

    /**
     * All of these are null until onCreate creates them; preferences, prefs and settings point at
     * the same store as defaultPrefs.
     */
    public PrefsStore defaultPrefs;
    public PrefsStore devicePrefs;
    public PrefsStore userPrefs;
    public PrefsStore preferences, prefs, settings;

    /**
     * The ID is kept in the separate "device" preference file as a random UUID created on the
     * first call; later calls reuse it.
     */
    public final void initDeviceId() {
        // Generate device ID and drop legacy device entries from the default preferences
        String deviceId = devicePrefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            devicePrefs.putString("device_id", deviceId);
        }

        // The old keys are removed from the default preferences only while a device_id key is
        // still there; apply() writes the removal asynchronously.
        if (defaultPrefs.contains("device_id")) {
            defaultPrefs.edit()
                    .remove("device_id")
                    .remove("device_token")
                    .remove("device_token_type")
                    .remove("device_token_sent")
                    .remove("gcm_reg_id")
                    .apply();
        }
    }

    /**
     * Same create-once pattern as initDeviceId, but stored in the "user" preference file, so the
     * two IDs are independent.
     */
    public final void initUserId() {
        // Generate user ID
        String userId = userPrefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            userPrefs.putString("user_id", userId);
        }
    }

    /**
     * Any stored value other than "large" or "extra-large", unknown ones included, leaves the
     * normal style.
     */
    public void applyFontSize() {
        fontStyle = R.style.FontStyle_Normal;
        String fontSizePreference = defaultPrefs.getString("font_size", "normal");
        if (fontSizePreference.equals("large")) {
            fontStyle = R.style.FontStyle_Large;
        } else if (fontSizePreference.equals("extra-large")) {
            fontStyle = R.style.FontStyle_ExtraLarge;
        }
    }
}
