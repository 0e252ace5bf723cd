/*
 * On every resume, after TrackingActivity notifies the location tracker, checks that Google Play
 * services is present and current. It shows the library's resolution dialog when the user can fix
 * the problem and a short toast otherwise.
 */
package app.ui.base;

import android.app.Dialog;
import android.widget.Toast;

import hu.torsalor.menetrend.debrecen.R;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import kotlin.jvm.internal.Intrinsics;

public abstract class PlayServicesActivity extends TrackingActivity {

  @Override public void onResume() {
    super.onResume();
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    Intrinsics.checkNotNullExpressionValue(apiAvailability, "GoogleApiAvailability.getInstance()");
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    // 0 is ConnectionResult.SUCCESS; any other code is reported.
    if (resultCode != 0) {
      if (apiAvailability.isUserResolvableError(resultCode)) {
        // 9000 is passed as the request code for the dialog's result; getErrorDialog may return
        // null, and then nothing is shown.
        Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, 9000, null);
        if (dialog != null) {
          dialog.show();
        }
      } else {
        Toast.makeText(this, R.string.google_play_services_missing, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
