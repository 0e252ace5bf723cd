/*
 * Runs the update settings screen, which inflates its resource and reports itself to analytics on
 * resume. A change to the database location is accepted only if ContentManager manages to move the
 * existing repository to the new path. A refused move rejects the change, so the old value and
 * summary remain.
 */
package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.helpers.transit.ContentManager;

import kotlin.jvm.internal.Intrinsics;

public final class UpdatesPreferenceFragment extends BasePreferenceFragment {

    // Moving the database location is only accepted when the repository could be moved.
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        Intrinsics.checkNotNullParameter(preference, "preference");
        Intrinsics.checkNotNullParameter(value, "value");
        String key = preference.getKey();
        // The hash check before equals is the form a switch on a string takes, so any other key,
        // or a null one, skips the move.
        if (key != null && key.hashCode() == 972569081 && key.equals("database_location")) {
            if (!ContentManager.getInstance().moveExistingRepository((String) value, false)) {
                // Returning false stops the preference from persisting the new location and skips
                // the summary update.
                return false;
            }
        }
        super.onPreferenceChange(preference, value);
        return true;
    }

    // Reports the screen to analytics.
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        analyticsManager.setCurrentScreen(requireActivity, "settings", "updates");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(hu.torsalor.menetrend.debrecen.R.xml.preferences_updates, rootKey);
    }

}
