/*
 * Hosts one preference fragment per activity instance. onCreate applies the dark or light settings
 * theme and the font style, then takes the title from the intent or falls back to a default. On a
 * fresh start only, it instantiates the named fragment, or the section list if none is named.
 * Choosing a sub-screen goes through onPreferenceStartFragment, which starts a new instance with
 * that fragment and title instead of swapping fragments in place.
 */
package hu.torsalor.menetrend.ui.secondary.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.ui.base.BaseActivity
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.secondary.settings.fragments.HeadersPreferenceFragment

/**
 * Shows one settings screen: the fragment named in the intent, or the list of sections. A section
 * opens in its own SettingsActivity, so a screen started for a result sets it on its own activity.
 */
class SettingsActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        val app = App.getInstance()
        setTheme(if (app.isDarkTheme) R.style.Theme_Settings_Dark else R.style.Theme_Settings_Light)
        theme.applyStyle(app.fontStyle, true)
        // Theme and font style are applied before super.onCreate, so views created from then on
        // use them.
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = intent.getCharSequenceExtra(EXTRA_TITLE) ?: getString(R.string.settings_title)
        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            val name = intent.getStringExtra(EXTRA_FRAGMENT) ?: HeadersPreferenceFragment::class.java.name
            // The name is resolved through the fragment factory, so it must be a Fragment class
            // that the factory can construct.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        startActivity(Intent(this, SettingsActivity::class.java)
                .putExtra(EXTRA_FRAGMENT, pref.fragment)
                .putExtra(EXTRA_TITLE, pref.title))
        // Returning true tells the preference library the navigation is handled, so it does not
        // replace the fragment itself.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes only this instance and returns to the screen that opened it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object Companion2 {
        const val EXTRA_FRAGMENT = "fragment"
        const val EXTRA_TITLE = "title"

        /**
         * No title extra is set, so the screen shows the default settings title.
         */
        fun createIntent(context: Context, fragmentClass: Class<out Fragment>): Intent =
                Intent(context, SettingsActivity::class.java).putExtra(EXTRA_FRAGMENT, fragmentClass.name)
    }
}
