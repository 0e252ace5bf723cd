/*
 * Butter Knife style binding that fills the map fragment's view fields from the inflated layout
 * and routes clicks on the my-location button to onMyLocationClick. The button view is kept in a
 * field so that unbind can detach its listener later. Any required id that is missing makes
 * findRequiredView throw, with the quoted field description in the message.
 */
package hu.torsalor.menetrend.ui.main.map;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.CheckableButton;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * This holds the button the click listener was set on. It is null before construction finishes
   * and again after unbind.
   */
  public View viewBtnMyLocation;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    target.mapOverlays = Utils.findRequiredView(source, R.id.map_overlays, "field 'mapOverlays'");
    View view;
    // The description names both the field and the method because the same view serves both, so an
    // error message points at both.
    view = Utils.findRequiredView(source, R.id.btn_my_location, "field 'btnMyLocation' and method 'onMyLocationClick'");
    target.btnMyLocation = Utils.castView(view, R.id.btn_my_location, "field 'btnMyLocation'", CheckableButton.class);
    viewBtnMyLocation = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so rapid taps call onMyLocationClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyLocationClick();
      }
    });
    // castView throws if the view found under this id is not a TextView, instead of failing later
    // at the field's use.
    target.map_copyright = Utils.castView(Utils.findRequiredView(source, R.id.map_copyright, "field 'map_copyright'"), R.id.map_copyright,
        "field 'map_copyright'", TextView.class);
    target.map_hint = Utils.findRequiredView(source, R.id.map_hint, "field 'map_hint'");
    target.map_loading = Utils.findRequiredView(source, R.id.map_loading, "field 'map_loading'");
  }

  @Override
  public void unbind() {
    // Only the click listener set in the constructor is dropped.
    if (viewBtnMyLocation != null) {
      viewBtnMyLocation.setOnClickListener(null);
      viewBtnMyLocation = null;
    }
  }
}
