/*
 * Runs the planner settings screen, which inflates its resource and reports itself to analytics on
 * resume. Any change marks the host activity's result as changed before the base class refreshes
 * the summary.
 */
package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.analytics.AnalyticsManager;

import kotlin.jvm.internal.Intrinsics;

public final class DirectionsPreferenceFragment extends BasePreferenceFragment {

    // Reports the screen to analytics.
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        analyticsManager.setCurrentScreen(requireActivity, "settings", "planner");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(hu.torsalor.menetrend.debrecen.R.xml.preferences_planner, rootKey);
    }

    // Marks the result as changed so the caller reloads its planner settings.
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        Intrinsics.checkNotNullParameter(preference, "preference");
        Intrinsics.checkNotNullParameter(value, "value");
        Activity activity = getActivity();
        if (activity != null) {
            // -1 is Activity.RESULT_OK, which the caller receives when this activity finishes. The
            // call is skipped while the fragment is detached.
            activity.setResult(-1);
        }
        super.onPreferenceChange(preference, value);
        return true;
    }

}
