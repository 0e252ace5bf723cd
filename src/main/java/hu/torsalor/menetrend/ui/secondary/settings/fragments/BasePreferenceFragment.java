/*
 * Serves as the base for the settings screens by wiring each preference to this fragment and
 * keeping summaries in step with values. When a screen is set, the tree is walked recursively.
 * Every leaf gets this fragment as its change listener, plain Preference rows also get it as their
 * click listener, and list and text preferences get their initial summary from the default shared
 * preferences. Later changes refresh the summary through onPreferenceChange, which subclasses
 * reach by calling super. Rows are shown through TintingPreferenceAdapter.
 */
package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    // Wraps the default adapter so that preference icons get tinted.
    @Override
    public RecyclerView.Adapter<?> onCreateAdapter(PreferenceScreen preferenceScreen) {
        PreferenceGroupAdapter preferenceAdapter = new PreferenceGroupAdapter(preferenceScreen);
        Intrinsics.checkNotNullExpressionValue(preferenceAdapter, "adapter");
        return new TintingPreferenceAdapter(preferenceAdapter, preferenceAdapter);
    }

    // Shows the value, or the matching list entry, as the summary.
    public final void updateSummary(Preference preference, Object value) {
        String valueStr = value.toString();
        CharSequence summary = valueStr;
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(valueStr);
            // With entries Light and Dark for values light and dark, the value dark gives index 1
            // and the summary Dark. A value that is not in the list gives index -1 and clears the
            // summary to null.
            summary = index >= 0 ? listPreference.getEntries()[index] : null;
        }
        preference.setSummary(summary);
    }

    /**
     * Groups are only descended into, while listeners and summaries go to the leaves alone.
     */
    public final void initPreferences(PreferenceGroup preferenceGroup) {
        for (int i = 0, n = preferenceGroup.getPreferenceCount(); i < n; i++) {
            Preference preference = preferenceGroup.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                initPreferences((PreferenceGroup) preference);
            } else {
                Intrinsics.checkNotNullExpressionValue(preference, "preference");
                preference.setOnPreferenceChangeListener(this);
                // The exact class is compared, so subclasses such as ListPreference get no click
                // listener and only plain rows do.
                if (Intrinsics.areEqual(preference.getClass(), Preference.class)) {
                    preference.setOnPreferenceClickListener(this);
                }
                if (preference instanceof ListPreference || preference instanceof EditTextPreference) {
                    Context context = preference.getContext();
                    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    // A key that is not yet stored reads as an empty string, which leaves a text
                    // row blank and a list row with no summary.
                    String value = defaultPrefs.getString(preference.getKey(), "");
                    Intrinsics.checkNotNull(value);
                    updateSummary(preference, value);
                }
            }
        }
    }

    // Keeps the summary in sync with the new value.
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        Intrinsics.checkNotNullParameter(preference, "preference");
        Intrinsics.checkNotNullParameter(value, "value");
        if (preference instanceof ListPreference || preference instanceof EditTextPreference) {
            updateSummary(preference, value);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intrinsics.checkNotNullParameter(preference, "preference");
        // Returning false leaves the click unhandled, so the preference's own click handling still
        // goes ahead.
        return false;
    }

    // Registers the listeners and summaries once the screen is set.
    @Override
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        Intrinsics.checkNotNullParameter(preferenceScreen, "preferenceScreen");
        // The superclass must store the screen first. setPreferencesFromResource also passes
        // through here, so wiring happens right after inflation and before any row is removed in a
        // subclass's onCreatePreferences.
        super.setPreferenceScreen(preferenceScreen);
        initPreferences(preferenceScreen);
    }

}
