/*
 * Keeps the user's ads-personalisation and terms consent in user preferences, with public static
 * fields caching the values read from them. isAdsAllowed, isAdsPersonalised and isTosAccepted load
 * those caches on first use. setAdsPersonalisation stores the new state and its dates, updates the
 * analytics properties, flags a sync and then calls syncConsent. syncConsent enqueues
 * ConsentSyncService work only while that flag is set. buildConsentRequest packs the stored ids,
 * app details and consent dates into a request object. AnalyticsManager reads the same cache, and
 * loading it calls back into this class.
 */
package app.consent;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.api.requests.ConsentRequest;
import hu.torsalor.menetrend.helpers.consent.ConsentSyncService;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentManager {
    /**
     * Null until it is loaded from preferences or set. When written by setAdsPersonalisation it
     * holds "yes" or "no".
     */
    public static String adsPersonalisationState;
    /**
     * Holds the cached result of isTosAccepted; it is null until that method's first call.
     */
    public static Boolean adsAllowedCache;

    public static final boolean isAdsAllowed(boolean withPersonalisation) {
        if (adsPersonalisationState == null) {
            App app = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
            adsPersonalisationState = app.userPrefs.getString("ads_personalisation_state", null);
        }
        // When personalisation is required, a missing state gives false and any value other than
        // "no" gives true. A "no" gives true only while its date is within the window, so a "no"
        // from 10 days ago passes and one from 130 days ago fails.
        if (withPersonalisation) {
            String s = adsPersonalisationState;
            if (s != null)
                if (Intrinsics.areEqual(s, "no")) {
                    App app = App.getInstance();
                    Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
                    // 125 days
                    if (app.userPrefs.getLong("ads_personalisation_date", 0L) > System.currentTimeMillis() -
                        10800000000L) {
                        return true;
                    }
                } else {
                    return true;
                }
            return false;
        }
        // Without personalisation, any recorded answer counts.
        return adsPersonalisationState != null;
    }

    public static final boolean isAdsPersonalised() {
        if (adsPersonalisationState == null) {
            App app = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
            adsPersonalisationState = app.userPrefs.getString("ads_personalisation_state", null);
        }
        // Any state other than "yes", including null, counts as not personalised.
        return Intrinsics.areEqual(adsPersonalisationState, "yes");
    }

    public static final ConsentRequest buildConsentRequest() {
        ConsentRequest request = new ConsentRequest();

        App app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        request.userId = app.userPrefs.getString("user_id", null);
        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        request.deviceId = app.devicePrefs.getString("device_id", null);

        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        request.appId = app.getRegionId();
        request.appVersion = 8893;

        request.osName = "android";

        Application application = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(application, "App.getInstance()");
        // The request is marked as a test device only when this system setting reads exactly
        // "true"; a missing setting gives false.
        request.testDevice = Intrinsics.areEqual(
                Settings.System.getString(application.getContentResolver(), "firebase.test.lab"),
                "true"
        );

        ConsentRequest.ConsentData data = new ConsentRequest.ConsentData();

        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        long tosAccepted = app.userPrefs.getLong("tos_accepted_date", 0L);
        // Stored dates are in milliseconds and the request takes whole seconds, truncated: 1500
        // becomes 1. An unset date stays 0.
        data.tosAcceptedDate = tosAccepted / 1000;
        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        long adsAccepted = app.userPrefs.getLong("ads_accepted_date", 0L);
        data.adsAcceptedDate = adsAccepted / 1000;
        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        long adsPersonalisationDate = app.userPrefs.getLong("ads_personalisation_date", 0L);
        data.adsPersonalisationDate = adsPersonalisationDate / 1000;

        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        data.adsPersonalisationState = app.userPrefs.getString("ads_personalisation_state", null);

        request.consentData = data;

        return request;
    }

    public static final boolean isTosAccepted() {
        if (adsAllowedCache == null) {
            App app = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
            // Terms count as accepted only if the stored date is at or after a fixed cutoff
            // timestamp. An unset date (0) always fails.
            adsAllowedCache = app.userPrefs.getLong("tos_accepted_date", 0L) >= 1548360000000L;
        }
        Boolean bool = adsAllowedCache;
        Intrinsics.checkNotNull(bool);
        return bool;
    }

    public static final void syncConsent() {
        App app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        // Does nothing unless setAdsPersonalisation has flagged a pending sync.
        if (!app.userPrefs.getBoolean("consent_sync_needed", false))
            return;

        Intent intent = new Intent(App.getInstance(), ConsentSyncService.class);
        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        Intrinsics.checkNotNullParameter(app, "context");
        Intrinsics.checkNotNullParameter(intent, "work");
        // JobIntentService expects the same job id for all work enqueued for one service class, so
        // the id here is a fixed value.
        androidx.core.app.JobIntentService.enqueueWork(app, ConsentSyncService.class, 4828, intent);
    }

    public static final void setAdsPersonalisation(String adPersonalisationState) {
        Intrinsics.checkNotNullParameter(adPersonalisationState, "adPersonalisationState");

        // Only "yes" and "no" are accepted. Anything else throws before any field or preference
        // changes.
        if (!Intrinsics.areEqual(adPersonalisationState, "yes") &&
                !Intrinsics.areEqual(adPersonalisationState, "no")) {
            throw new IllegalArgumentException("Invalid adPersonalisationState");
        }

        adsPersonalisationState = adPersonalisationState;

        App app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        // The first-acceptance date is written once and then kept. The personalisation date is
        // refreshed on every call, which restarts the 125-day window that isAdsAllowed checks.
        if (app.userPrefs.getLong("ads_accepted_date", 0L) == 0L) {
            app = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
            app.userPrefs.putLong("ads_accepted_date", System.currentTimeMillis());
        }

        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        app.userPrefs.putLong("ads_personalisation_date", System.currentTimeMillis());
        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        app.userPrefs.putString("ads_personalisation_state", adPersonalisationState);

        app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        // Set before syncConsent runs, because syncConsent returns early unless this flag is set.
        app.userPrefs.putBoolean("consent_sync_needed", true);

        // update analytics
        AnalyticsManager analytics = AnalyticsManager.instance;
        // Reading this field first runs AnalyticsManager's static setup if that class has not been
        // loaded yet.
        FirebaseAnalytics firebase = AnalyticsManager.firebase;
        if (adsPersonalisationState == null) {
            app = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
            adsPersonalisationState = app.userPrefs.getString("ads_personalisation_state", null);
        }
        // Sends "true" only for "yes", matching the property that AnalyticsManager sets at
        // startup.
        String s = Intrinsics.areEqual(adsPersonalisationState, null) ^ true && Intrinsics.areEqual(adsPersonalisationState, "yes") ? "true" : "false";
        firebase.setUserProperty("allow_personalized_ads", s);
        analytics.logAdsPersonalisation(adPersonalisationState);

        syncConsent();
    }
}
