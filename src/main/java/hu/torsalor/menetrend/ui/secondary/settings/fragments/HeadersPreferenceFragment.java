/*
 * Runs the top-level settings screen, which only inflates the headers resource and leaves
 * listeners and summaries to the base class.
 */
package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.os.Bundle;

public final class HeadersPreferenceFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(hu.torsalor.menetrend.debrecen.R.xml.preference_headers, rootKey);
    }

}
