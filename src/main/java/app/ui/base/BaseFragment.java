/*
 * Common fragment base whose destroy callbacks only defer to the superclass.
 */
package app.ui.base;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }
}
