/*
 * Handles a package card's download button. It logs "download", marks every package of the card
 * enabled, then asks UpdateService for a manual, forced download limited to those packages'
 * relative paths. The card becomes the activity's statusCard before the service is started.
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

public final class DownloadClickListener implements View.OnClickListener {

    public final UpdateActivity.PackageCard card;

    public DownloadClickListener(UpdateActivity.PackageCard packageCard) {
        this.card = packageCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpdateActivity.PackageCard packageCard = this.card;
        AnalyticsManager analytics = AnalyticsManager.instance;
        analytics.logButtonAction("download");
        // Enabling is done first, so every package is already marked enabled when the download
        // request is sent.
        for (PackageInfo info : packageCard.packages) {
            info.setEnabled(true);
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (PackageInfo info2 : packageCard.packages) {
            arrayList.add(info2.relative_path);
        }
        UpdateActivity activity = packageCard.activity;
        activity.statusCard = packageCard;
        Intent intent = new Intent(activity, UpdateService.class);
        intent.putExtra("manual", true);
        intent.putExtra("force_download", true);
        // The paths keep the order of packageCard.packages, and a card with no packages sends an
        // empty list.
        intent.putStringArrayListExtra("package_paths", arrayList);
        ContextCompat.startForegroundService(packageCard.activity, intent);
    }
}
