/*
 * Finds the tab layout and the view pager in the dialog's inflated view and stores them, cast to
 * their types, in the fragment's fields. A missing or mistyped view throws here, and unbind leaves
 * both fields set.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail.dialog;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import hu.torsalor.menetrend.debrecen.R;

public class RouteStopsDialogFragment_ViewBinding implements Unbinder {
  public RouteStopsDialogFragment_ViewBinding(RouteStopsDialogFragment target, View source) {
    target.tabLayout = Utils.castView(Utils.findRequiredView(source, R.id.tabs, "field 'tabLayout'"), R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.castView(Utils.findRequiredView(source, R.id.pager, "field 'viewPager'"), R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
  }
}
