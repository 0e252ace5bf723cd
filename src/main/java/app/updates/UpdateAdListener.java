/*
 * Reports the update screen's banner ad callbacks to AnalyticsManager and shows the activity's ad
 * container once an ad loads. The activity's animated flag marks whether an ad has loaded before.
 * Both load callbacks read it to choose between load and reload event names, and onAdLoaded sets
 * it afterwards.
 */
package app.updates;

import app.analytics.AnalyticsManager;

import com.google.android.gms.ads.AdListener;

import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;

public class UpdateAdListener extends AdListener {

    public final UpdateActivity activity;

    public UpdateAdListener(UpdateActivity updateActivity) {
        this.activity = updateActivity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int i) {
        AnalyticsManager analytics;
        StringBuilder sb;
        String str;
        // A failure code such as 2 gives "ad_failed_to_load_2" before the first success and
        // "ad_failed_to_reload_2" after it.
        if (!this.activity.animated) {
            analytics = AnalyticsManager.instance;
            sb = new StringBuilder();
            str = "ad_failed_to_load_";
        } else {
            analytics = AnalyticsManager.instance;
            sb = new StringBuilder();
            str = "ad_failed_to_reload_";
        }
        analytics.logAdEvent(sb.append(str).append(i).toString());
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLeftApplication() {
        AnalyticsManager.instance.logAdEvent("ad_left_application");
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        if (!this.activity.animated) {
            AnalyticsManager.instance.logAdEvent("ad_loaded");
        } else {
            AnalyticsManager.instance.logAdEvent("ad_reloaded");
        }
        // This is set after the event name is chosen, so only the first success counts as a load.
        // 0 makes the container View.VISIBLE.
        this.activity.animated = true;
        this.activity.adContainer.setVisibility(0);
        AnalyticsManager.instance.logAdEvent("ad_loaded");
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdOpened() {
        AnalyticsManager.instance.logAdEvent("ad_opened");
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdClosed() {
        AnalyticsManager.instance.logAdEvent("ad_closed");
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdClicked() {
        AnalyticsManager.instance.logAdEvent("ad_clicked");
    }
}
