/*
 * Connects PathFragment to its layout: the constructor finds the required path_container_layout
 * view under the given root, casts it to PathLinearLayout and stores it in containerLayout. unbind
 * does nothing.
 */
package hu.torsalor.menetrend.ui.main.directions.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class PathFragment_ViewBinding implements Unbinder {
  public PathFragment_ViewBinding(PathFragment target, View source) {
    target.containerLayout = Utils.castView(Utils.findRequiredView(source, R.id.path_container_layout, "field 'containerLayout'"), R.id.path_container_layout, "field 'containerLayout'", PathLinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
