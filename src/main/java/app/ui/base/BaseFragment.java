package app.ui.base;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

  @Override public void j1() {
    I = true;
  }

  @Override public void k1() {
    I = true;
  }
}
