/*
 * Starts a manual UpdateService check from the update screen's header card, after logging the
 * "check_now" button action. The header card is stored as the activity's statusCard before the
 * service starts. The intent carries only the manual flag, with no forced download and no package
 * list.
 */
package app.updates;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;
import hu.torsalor.menetrend.updates.UpdateService;

public final class CheckNowClickListener implements View.OnClickListener {

    public final UpdateActivity.HeaderCard card;

    public CheckNowClickListener(UpdateActivity.HeaderCard headerCard) {
        this.card = headerCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpdateActivity.HeaderCard headerCard = this.card;
        AnalyticsManager analytics = AnalyticsManager.instance;
        analytics.logButtonAction("check_now");
        UpdateActivity activity = headerCard.activity;
        activity.statusCard = headerCard;
        Intent intent = new Intent(activity, UpdateService.class);
        intent.putExtra("manual", true);
        ContextCompat.startForegroundService(headerCard.activity, intent);
    }
}
