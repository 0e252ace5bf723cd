/*
 * Handles a package card's update button. It logs "update", gathers the relative paths of the
 * card's packages, and starts UpdateService with manual, force_download and that path list, with
 * the card set as the activity's statusCard. Unlike the download action, it leaves each package's
 * enabled state untouched.
 */
package app.updates;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.api.entities.PackageInfo;
import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;
import hu.torsalor.menetrend.updates.UpdateService;

import java.util.ArrayList;

public final class UpdateClickListener implements View.OnClickListener {

    public final UpdateActivity.PackageCard card;

    public UpdateClickListener(UpdateActivity.PackageCard packageCard) {
        this.card = packageCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpdateActivity.PackageCard packageCard = this.card;
        AnalyticsManager analytics = AnalyticsManager.instance;
        analytics.logButtonAction("update");
        ArrayList<String> arrayList = new ArrayList<>();
        for (PackageInfo info : packageCard.packages) {
            arrayList.add(info.relative_path);
        }
        UpdateActivity activity = packageCard.activity;
        // This is recorded before the start call, so the card is already in place as statusCard
        // when the service is asked to run.
        activity.statusCard = packageCard;
        Intent intent = new Intent(activity, UpdateService.class);
        intent.putExtra("manual", true);
        intent.putExtra("force_download", true);
        intent.putStringArrayListExtra("package_paths", arrayList);
        ContextCompat.startForegroundService(packageCard.activity, intent);
    }
}
