/*
 * Logs each ad lifecycle event through AnalyticsManager and switches between the ad view and its
 * placeholder. activity.switchPending stays false until the first successful load, and onAdLoaded
 * sets it to true, so every later load or failure is logged as a reload. While it is false, a
 * failure shows the placeholder where billing is supported and posts message 1 to uiHandler after
 * 10 seconds, replacing any earlier pending one.
 */
package app.main.listeners;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils;
import hu.torsalor.menetrend.ui.main.MainActivity;

public class MainAdListener extends com.google.android.gms.ads.AdListener {

    public final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        AnalyticsManager.instance.logAdEvent("ad_closed");
    }

    @Override
    public void onAdLeftApplication() {
        AnalyticsManager.instance.logAdEvent("ad_left_application");
    }

    @Override
    public void onAdLoaded() {
        final String label;
        if (!activity.switchPending) {
            label = "ad_loaded";
        } else {
            label = "ad_reloaded";
        }
        AnalyticsManager.instance.logAdEvent(label);
        activity.switchPending = true;
        // Drops any pending message 1, the retry posted by onAdFailedToLoad after a failed first load.
        activity.uiHandler.removeMessages(1);
        // 8 and 0 are View.GONE and View.VISIBLE, so a loaded ad hides the placeholder and shows
        // the ad view.
        activity.adPlaceholder.setVisibility(8);
        activity.adView.setVisibility(0);
    }

    @Override
    public void onAdOpened() {
        AnalyticsManager.instance.logAdEvent("ad_opened");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        final String label;
        if (!activity.switchPending) {
            label = "ad_failed_to_load_";
            // Where billing is not supported the views are left as they are, but the delayed
            // message is still posted.
            if (CompatibilityUtils.isBillingSupportedByPlatform()) {
                activity.adView.setVisibility(8);
                activity.adPlaceholder.setVisibility(0);
            }
            activity.uiHandler.removeMessages(1);
            activity.uiHandler.sendEmptyMessageDelayed(1, 10000L);
        } else {
            label = "ad_failed_to_reload_";
        }
        // The error code is appended to the label, so code 3 on a first load is logged as
        // ad_failed_to_load_3.
        AnalyticsManager.instance.logAdEvent(label + errorCode);
    }

    @Override
    public void onAdClicked() {
        AnalyticsManager.instance.logAdEvent("ad_clicked");
    }
}
