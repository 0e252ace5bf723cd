package hu.torsalor.menetrend.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.consent.ConsentManager;

import hu.torsalor.menetrend.helpers.transit.ContentManager;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.onboarding.WelcomeActivity;

/**
 * The launcher: sends the user to the welcome steps until the terms are accepted and a timetable
 * is installed, else to the main screen with the screen a widget or notification asked for.
 */
public class BootstrapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target;
        // Either check alone sends the user to the welcome steps, so the main screen never opens
        // before both hold.
        if (!ConsentManager.isTosAccepted() || ContentManager.getInstance().getMainDatabase().installed_version == null) {
            target = new Intent(this, WelcomeActivity.class);
        } else {
            target = new Intent(this, MainActivity.class);
            Intent intent = getIntent();
            // A plain launcher start carries no extras, hence the check.
            if (intent.getExtras() != null) {
                // kind, arguments, replace_current and launched_from_app_widget go on as they came
                target.putExtras(intent.getExtras());
            }
            // The intent's URI travels with the extras, even when it is null.
            target.setData(intent.getData());
        }
        startActivity(target);
        // Finishing keeps this screen out of the task, so back from the next screen does not
        // return to it.
        finish();
    }
}
