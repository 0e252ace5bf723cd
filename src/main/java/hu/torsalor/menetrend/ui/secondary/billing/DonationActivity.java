/*
 * Shows the thank-you page when BillingManager reports a licence and the purchase page otherwise,
 * in the fragmentContainer. A local broadcast with the LICENSE_CHANGED action makes it choose
 * again, so the page follows the licence while the screen exists. The receiver is registered in
 * onCreate and removed in onDestroy, so it also fires while the activity is stopped.
 */
package hu.torsalor.menetrend.ui.secondary.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.billing.DonationPurchaseFragment;
import app.billing.DonationThanksFragment;
import app.billing2.BillingManager;
import app.ui.base.BaseActivity;
import hu.torsalor.menetrend.debrecen.R;

/**
 * Support screen: the purchase page while the app is unlicensed, the thank-you page once a licence
 * is held; a licence change while open swaps the page.
 */
public final class DonationActivity extends BaseActivity {

    private final BroadcastReceiver licenseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        setTitle(R.string.menu_support_donate);
        // After recreation the fragment manager restores the page that was showing, so a new one
        // is chosen only on first creation.
        if (savedInstanceState == null) {
            showPage();
        }
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(licenseReceiver, new IntentFilter("hu.torsalor.menetrend.LICENSE_CHANGED"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(licenseReceiver);
        super.onDestroy();
    }

    private void showPage() {
        final Fragment page = BillingManager.INSTANCE.hasLicense()
                              ? new DonationThanksFragment() : new DonationPurchaseFragment();
        // A broadcast can arrive after the state has been saved and before onDestroy. A plain
        // commit would throw there, while commitAllowingStateLoss applies the swap and risks
        // losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, page).commitAllowingStateLoss();
    }
}
