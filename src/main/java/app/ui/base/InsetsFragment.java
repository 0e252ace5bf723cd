/*
 * Fragment base that runs onLayoutComplete once, after the first global layout pass that happens
 * while the fragment is attached and its layout gate is open. applyInsets pads the root view.
 * onDetach removes this fragment's entry from the hosting MainActivity back stack and resyncs it.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import app.theme.ContentInsets;

import hu.torsalor.menetrend.ui.main.MainActivity;

public abstract class InsetsFragment extends Fragment {

  public final static int NONE = 0;

  public boolean readyForLayout;
  public boolean wasStopped;
  public boolean hasMenu;

  @Override public void setHasOptionsMenu(boolean hasMenu) {
    super.setHasOptionsMenu(hasMenu);
    // Recorded so onViewCreated can decide the gate; it only has an effect when called before the
    // view is created.
    this.hasMenu = hasMenu;
  }

  public boolean isTrackingEnabled() {
    return false;
  }

  @SuppressLint("RestrictedApi")
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    // Without an options menu the layout gate opens at once; otherwise it waits for
    // onPrepareOptionsMenu to set readyForLayout.
    if (!hasMenu) {
      readyForLayout = true;
    }
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        if (isAdded() && readyForLayout) {
          // Removing the listener first makes onLayoutComplete run once; until the gate opens, the
          // listener stays and rechecks on every layout pass.
          view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          onLayoutComplete();
        }
      }
    });
  }

  public void onLayoutComplete() {

  }

  public void applyInsets(ContentInsets insets) {
    View view = getView();
    if (view != null) {
      // Replaces any padding the layout set; before the view exists or after it is destroyed, the
      // call does nothing.
      view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }
  }

  public boolean isSwipeEnabled() {
    return false;
  }

  public Object createPresenter() {
    return null;
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    wasStopped = true;
  }

  @Override public void onDetach() {
    super.onDetach();
    // Requires a MainActivity host and arguments holding unique_fragment_tag; the cleanup is
    // skipped while the activity finishes, is recreated for a configuration change or reports a
    // database change.
    MainActivity activity = (MainActivity) getActivity();
    if (!activity.isFinishing() && !activity.isChangingConfigurations() && !activity.isDatabaseChanged()) {
      // Drop this fragment's entry from the activity's back stack
      String tag = getArguments().getString("unique_fragment_tag");
      for (int i = 0; i < activity.backStack.size(); i++) {
        if (activity.backStack.get(i).tag.equals(tag)) {
          activity.backStack.remove(i);
          // Only the first entry with a matching tag is removed.
          break;
        }
      }
      activity.syncBackStack();
    }
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    readyForLayout = true;
  }

  public void onContentReady() {

  }
}
