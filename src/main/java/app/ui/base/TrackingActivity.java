package app.ui.base;

import app.location.factory.LocationModule;

public abstract class TrackingActivity extends BaseActivity {

  /**
   * The tracker is told when a tracking screen comes back to the foreground.
   */
  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    LocationModule.getTracker().onResume(this);
  }
}
