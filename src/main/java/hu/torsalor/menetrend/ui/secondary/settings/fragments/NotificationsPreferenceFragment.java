/*
 * Runs the notifications settings screen: it inflates the resource, keeps only the entry that fits
 * the running platform version, and reports itself to analytics on resume.
 */
package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceGroup;

import app.analytics.AnalyticsManager;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationsPreferenceFragment extends BasePreferenceFragment {

    // Inflates the screen and drops the entry that does not apply to this platform version.
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(hu.torsalor.menetrend.debrecen.R.xml.preferences_notifications, rootKey);
        PreferenceGroup preferenceScreen = getPreferenceScreen();
        // On API 26 and above the default_group entry is removed and the link stays. On API 25 the
        // notification_preferences_link entry goes instead and the group stays.
        preferenceScreen.removePreference(preferenceScreen.findPreference(
                Build.VERSION.SDK_INT >= 26 ? "default_group" : "notification_preferences_link"
        ));
    }

    // Reports the screen to analytics.
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        analyticsManager.setCurrentScreen(requireActivity, "settings", "notifications");
    }

}
