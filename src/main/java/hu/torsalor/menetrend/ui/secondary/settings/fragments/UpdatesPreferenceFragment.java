package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.os.Bundle;

import androidx.preference.Preference;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.helpers.transit.ContentManager;

import u.v.c.g;

public final class UpdatesPreferenceFragment extends BasePreferenceFragment {

    // Moving the database location is only accepted when the repository could be moved.
    @Override
    public boolean b(Preference preference, Object value) {
        g.e(preference, "preference");
        g.e(value, "value");
        String key = preference.p;
        // The hash check only shortcuts the string comparison; behaviour depends solely on the key
        // equalling database_location.
        if (key != null && key.hashCode() == 972569081 && key.equals("database_location")) {
            if (!ContentManager.getInstance().moveExistingRepository((String) value, false)) {
                // Returning false rejects the change, so the stored location and summary keep
                // pointing at the repository that still holds the data.
                return false;
            }
        }
        super.b(preference, value);
        return true;
    }

    // Reports the screen to analytics.
    @Override
    public void y1() {
        I = true;
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        n.n.b.e requireActivity = I1();
        g.d(requireActivity, "requireActivity()");
        analyticsManager.setCurrentScreen(requireActivity, "settings", "updates");
    }

    @Override
    public void a2(Bundle savedInstanceState, String rootKey) {
        d2(hu.torsalor.menetrend.debrecen.R.xml.preferences_updates, rootKey);
    }

}
