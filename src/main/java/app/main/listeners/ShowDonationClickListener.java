/*
 * On click it logs a button click for the activity's adPlaceholder and, only where
 * CompatibilityUtils reports billing support, opens DonationActivity; on other platforms the click
 * is logged and nothing else happens.
 */
package app.main.listeners;

import android.content.Intent;
import android.view.View;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.secondary.billing.DonationActivity;

public final class ShowDonationClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ShowDonationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // The view passed here is the only difference from ShowDonationAltClickListener, which
        // passes adCloseButton instead.
        AnalyticsManager.instance.logButtonClick(activity.adPlaceholder);
        if (CompatibilityUtils.isBillingSupportedByPlatform()) {
            activity.startActivity(new Intent(activity, DonationActivity.class));
        }
    }
}
