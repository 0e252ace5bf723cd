package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import app.analytics.AnalyticsManager;

import u.v.c.g;

/**
 * Planner settings screen; any change is signalled back to the launching activity.
 */
public final class DirectionsPreferenceFragment extends BasePreferenceFragment {

    // Reports the screen to analytics.
    @Override
    public void y1() {
        I = true;
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        n.n.b.e requireActivity = I1();
        g.d(requireActivity, "requireActivity()");
        analyticsManager.setCurrentScreen(requireActivity, "settings", "planner");
    }

    @Override
    public void a2(Bundle savedInstanceState, String rootKey) {
        d2(hu.torsalor.menetrend.debrecen.R.xml.preferences_planner, rootKey);
    }

    // Marks the result as changed so the caller reloads its planner settings.
    @Override
    public boolean b(Preference preference, Object value) {
        g.e(preference, "preference");
        g.e(value, "value");
        Activity activity = w0();
        if (activity != null) {
            // -1 is RESULT_OK; set before the value is stored, on every change, even one that is
            // later reverted.
            activity.setResult(-1);
        }
        super.b(preference, value);
        return true;
    }

}
