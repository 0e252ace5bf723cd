/*
 * Butter Knife style binding that finds the overlay container and the loading view in the inflated
 * layout and stores them in the fragment's fields. If either id is missing, findRequiredView
 * throws.
 */
package hu.torsalor.menetrend.ui.main.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class MapFragment2_ViewBinding implements Unbinder {
  public MapFragment2_ViewBinding(MapFragment2 target, View source) {
    target.mapOverlays = Utils.findRequiredView(source, R.id.map_overlays, "field 'mapOverlays'");
    target.loadingView = Utils.findRequiredView(source, R.id.map_loading, "field 'loadingView'");
  }

  /**
   * There is nothing to undo here, because no listeners are attached and the fields are left
   * assigned.
   */
  @Override
  public void unbind() {
  }
}
