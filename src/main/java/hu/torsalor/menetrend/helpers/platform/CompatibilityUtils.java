package hu.torsalor.menetrend.helpers.platform;

import android.os.Build;

import androidx.annotation.Keep;

import com.google.android.gms.common.GoogleApiAvailability;

import hu.torsalor.menetrend.App;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Utility methods for checking various platform compatibility.
 */
@Keep
public final class CompatibilityUtils {

    public static final CompatibilityUtils INSTANCE = new CompatibilityUtils();

    /**
     * Lazy runs the Play Services check once, on first use, and caches the result for the life of
     * the process. Installing or updating Play Services later is not seen until restart.
     */
    private static final Lazy isGMSCompatibleDevice$delegate = LazyKt.lazy(PlayServicesCheck.INSTANCE);

    private CompatibilityUtils() {
    }

    //
    // Platform checks
    //

    /**
     * @return true if the "os.name" system property is "qnx" (Blackberry device).
     */
    @Keep
    private static boolean isBlackberryDevice() {
        //noinspection SpellCheckingInspection
        return Intrinsics.areEqual(System.getProperty("os.name"), "qnx");
    }

    /**
     * @return true if the device runs {@link Build.VERSION_CODES#M} or newer without usable Google Play Services.
     * Returns false if {@link Build.VERSION#SDK_INT} is below {@link Build.VERSION_CODES#M}.
     */
    @Keep
    private static boolean isRecentNonGmsDevice() {
        // Below M this is always false, so older devices keep GMS features even without Play
        // Services. The && also skips the Play Services check there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGMSCompatibleDevice();
    }

    /**
     * @return true if Google Play Services is available or its problem is user resolvable.
     */
    @Keep
    private static boolean isGMSCompatibleDevice() {
        return (Boolean) isGMSCompatibleDevice$delegate.getValue();
    }

    public static final class PlayServicesCheck extends Lambda<Boolean> implements Function0<Boolean> {

        public static final PlayServicesCheck INSTANCE = new PlayServicesCheck();

        public PlayServicesCheck() {
            super(0);
        }

        @Override
        public Boolean invoke() {
            // Needs App.getInstance() to be set up before the first check. A resolvable error
            // other than 9 still counts as compatible, since the user can fix it.
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.getInstance());
            // 0: success, 9: service invalid (not resolvable)
            return result == 0 || result != 9 && GoogleApiAvailability.getInstance().isUserResolvableError(result);
        }
    }

    //
    // Supported services
    //

    /**
     * @return true if FCM is supported on this platform.
     */
    @Keep
    public static boolean isFCMSupportedByPlatform() {
        // FCM, billing and Google Maps all share this gate, so they turn on and off together.
        return !isBlackberryDevice() && !isRecentNonGmsDevice();
    }

    /**
     * @return true if billing is supported on this platform.
     */
    @Keep
    public static boolean isBillingSupportedByPlatform() {
        return !isBlackberryDevice() && !isRecentNonGmsDevice();
    }

    /**
     * @return true if ads are supported on this platform.
     */
    @Keep
    public static boolean isAdsSupportedByPlatform() {
        return true;
    }

    /**
     * @return true if GoogleMap is supported on this platform.
     */
    @Keep
    public static boolean isGoogleMapsSupportedByPlatform() {
        return !isBlackberryDevice() && !isRecentNonGmsDevice();
    }

    /**
     * @return true if maps are supported on this platform.
     */
    @Keep
    public static boolean isMapsSupportedByPlatform() {
        return true;
    }

    //
    // Supported services for this app
    //

    /**
     * @return true unless the manufacturer is "Genymotion" or "chromium".
     */
    @Keep
    public static boolean shouldShowAdsOnPlatform() {
        // The match is exact and case-sensitive. A null manufacturer shows ads.
        return !Intrinsics.areEqual(Build.MANUFACTURER, "Genymotion") && !Intrinsics.areEqual(Build.MANUFACTURER, "chromium");
    }

    /**
     * @return true if GoogleMap is unsupported by platform and fallback should be used.
     */
    @Keep
    public static boolean shouldUseAlternativeMap() {
        return !isGoogleMapsSupportedByPlatform();
    }
}
