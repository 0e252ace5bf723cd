/*
 * Decides from the stored device token prefs and the Google Play Services status whether the
 * device needs push token registration.
 */
package app.push;

import android.content.Context;

import hu.torsalor.menetrend.App;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public final class PushTokenHelper {
    public static final PushTokenHelper INSTANCE = new PushTokenHelper();

    public final boolean needsTokenRegistration(Context context) {
        String str = App.getInstance().devicePrefs.getString("device_token", null);
        String str2 = App.getInstance().devicePrefs.getString("device_token_type", null);
        // Any stored token, whatever its type, makes both this check and the next one return
        // false.
        if (str != null && "fcm".equals(str2)) {
            return false;
        }
        if (str != null) {
            return false;
        }
        // The availability check returns 0 when Play Services is usable. So the result is true
        // only when no token is stored and Play Services is not available.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0;
    }
}
