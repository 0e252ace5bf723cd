/*
 * Starts UpdateService from the header card to update everything, after logging "update_all". It
 * differs from the check-now action only in also setting force_download. Unlike the per-card
 * actions, it attaches no package_paths list.
 */
package app.updates;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;
import hu.torsalor.menetrend.updates.UpdateService;

public final class UpdateAllClickListener implements View.OnClickListener {

    public final UpdateActivity.HeaderCard card;

    public UpdateAllClickListener(UpdateActivity.HeaderCard headerCard) {
        this.card = headerCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpdateActivity.HeaderCard headerCard = this.card;
        AnalyticsManager analytics = AnalyticsManager.instance;
        analytics.logButtonAction("update_all");
        UpdateActivity activity = headerCard.activity;
        activity.statusCard = headerCard;
        Intent intent = new Intent(activity, UpdateService.class);
        intent.putExtra("manual", true);
        intent.putExtra("force_download", true);
        // ContextCompat starts it as a foreground service on API 26 and later, and as a plain
        // service on earlier versions.
        ContextCompat.startForegroundService(headerCard.activity, intent);
    }
}
