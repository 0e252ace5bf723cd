package hu.torsalor.menetrend.ui.secondary.settings.fragments;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import n.v.f;
import n.v.g;
import n.v.j;

/**
 * Common base: acts as change and click listener for every leaf preference and keeps list and text
 * summaries current.
 */
public abstract class BasePreferenceFragment extends f implements Preference.d, Preference.e {

    // Wraps the default adapter so that preference icons get tinted.
    @Override
    public RecyclerView.e<?> Z1(PreferenceScreen preferenceScreen) {
        g preferenceAdapter = new g(preferenceScreen);
        u.v.c.g.d(preferenceAdapter, "adapter");
        return new TintingPreferenceAdapter(preferenceAdapter, preferenceAdapter);
    }

    // Shows the value, or the matching list entry, as the summary.
    public final void updateSummary(Preference preference, Object value) {
        String valueStr = value.toString();
        CharSequence summary = valueStr;
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // Maps the stored value to its displayed entry; an unknown value gives a null summary
            // rather than the raw value.
            int index = listPreference.R(valueStr);
            summary = index >= 0 ? listPreference.X[index] : null;
        }
        preference.N(summary);
    }

    /**
     * Walks nested groups recursively so preferences inside categories are also wired.
     */
    public final void initPreferences(PreferenceGroup preferenceGroup) {
        for (int i = 0, n = preferenceGroup.T(); i < n; i++) {
            Preference preference = preferenceGroup.S(i);
            if (preference instanceof PreferenceGroup) {
                initPreferences((PreferenceGroup) preference);
            } else {
                u.v.c.g.d(preference, "preference");
                preference.i = this;
                // Click listener is attached only to plain Preference rows, not to subclasses that
                // handle their own clicks.
                if (u.v.c.g.a(preference.getClass(), Preference.class)) {
                    preference.j = this;
                }
                if (preference instanceof ListPreference || preference instanceof EditTextPreference) {
                    Context context = preference.e;
                    SharedPreferences defaultPrefs = context.getSharedPreferences(
                            j.b(context),
                            Context.MODE_PRIVATE
                    );
                    // Reads from the default shared preferences file; a missing value yields an
                    // empty summary.
                    String value = defaultPrefs.getString(preference.p, "");
                    u.v.c.g.c(value);
                    updateSummary(preference, value);
                }
            }
        }
    }

    // Keeps the summary in sync with the new value.
    @Override
    public boolean b(Preference preference, Object value) {
        u.v.c.g.e(preference, "preference");
        u.v.c.g.e(value, "value");
        if (preference instanceof ListPreference || preference instanceof EditTextPreference) {
            updateSummary(preference, value);
        }
        return true;
    }

    @Override
    public boolean r(Preference preference) {
        u.v.c.g.e(preference, "preference");
        // Returning false leaves click handling to the preference's own behaviour.
        return false;
    }

    // Registers the listeners and summaries once the screen is set.
    @Override
    public void c2(PreferenceScreen preferenceScreen) {
        u.v.c.g.e(preferenceScreen, "preferenceScreen");
        // Listeners are attached after the screen is set, since the preferences only exist then.
        super.c2(preferenceScreen);
        initPreferences(preferenceScreen);
    }

}
