package app.ui.base;

import app.location.factory.LocationModule;

public abstract class TrackingActivity extends BaseActivity {

  /**
   * Foreground flag follows onResume and onPause, so tracking stops being foreground when the
   * screen leaves.
   */
  @Override public void onPause() {
    super.onPause();
    LocationModule.getTracker().setInForeground(false);
  }

  @Override public void onResume() {
    super.onResume();
    LocationModule.getTracker().setInForeground(true);
  }
}
