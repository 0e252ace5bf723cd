/*
 * Supplies the private "licensing" SharedPreferences that BillingManager opens lazily to hold its
 * stored license flags.
 */
package app.billing2

import android.content.Context
import android.content.SharedPreferences
import hu.torsalor.menetrend.App

internal val LicensePrefsProvider: () -> SharedPreferences = {
    App.instance.getSharedPreferences("licensing", Context.MODE_PRIVATE)
}
