package app.ui.base;

import android.app.Dialog;
import android.widget.Toast;

import hu.torsalor.menetrend.debrecen.R;

import q.h.b.b.d.e;
import q.h.b.b.d.f;

import u.v.c.g;

public abstract class PlayServicesActivity extends TrackingActivity {

  @Override public void onResume() {
    super.onResume();
    e apiAvailability = e.d_3;
    g.d(apiAvailability, "GoogleApiAvailability.getInstance()");
    int resultCode = apiAvailability.d(this, f.a_4);
    // Zero means Play services are usable; any other code is handled below.
    if (resultCode != 0) {
      // Resolvable errors get the system dialog with request code 9000; others only get a toast.
      if (apiAvailability.e(resultCode)) {
        Dialog dialog = apiAvailability.f(this, resultCode, 9000, null);
        if (dialog != null) {
          dialog.show();
        }
      } else {
        Toast.makeText(this, R.string.google_play_services_missing, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
