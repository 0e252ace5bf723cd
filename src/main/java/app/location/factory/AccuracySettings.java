/*
 * Reads the accuracy mode from the app's default preferences under "location_accuracy", returning
 * "high" when it is unset.
 */
package app.location.factory;

import app.location.tracker.AccuracyProvider;

import hu.torsalor.menetrend.App;

public final class AccuracySettings implements AccuracyProvider {

    @Override
    public String getAccuracy() {
        App app = App.getInstance();
        String value = app.defaultPrefs.getString("location_accuracy", "high");
        return value;
    }
}
