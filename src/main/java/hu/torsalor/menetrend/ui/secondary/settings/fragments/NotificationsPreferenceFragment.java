package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.os.Build;
import android.os.Bundle;

import androidx.preference.PreferenceGroup;

import app.analytics.AnalyticsManager;

import u.v.c.g;

public final class NotificationsPreferenceFragment extends BasePreferenceFragment {

    // Inflates the screen and drops the entry that does not apply to this platform version.
    @Override
    public void a2(Bundle savedInstanceState, String rootKey) {
        d2(hu.torsalor.menetrend.debrecen.R.xml.preferences_notifications, rootKey);
        // API 26+ manages notification settings through channels, so the link is kept and the
        // in-app group removed; older versions keep the group instead.
        PreferenceGroup preferenceScreen = b0.h;
        preferenceScreen.V(preferenceScreen.R(
                Build.VERSION.SDK_INT >= 26 ? "default_group" : "notification_preferences_link"
        ));
    }

    // Reports the screen to analytics.
    @Override
    public void y1() {
        I = true;
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        n.n.b.e requireActivity = I1();
        g.d(requireActivity, "requireActivity()");
        analyticsManager.setCurrentScreen(requireActivity, "settings", "notifications");
    }

}
