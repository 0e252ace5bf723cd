/*
 * ButterKnife binding for StopActionsDialogFragment that sets its two TextView fields and attaches
 * the departures button's click handler. The handler acts only when the fragment's host activity
 * is an AlertDetailsActivity. It logs the action, hands the fragment's stop id back as the
 * "selected_stop_id" extra with a RESULT_OK result, and finishes the activity.
 */
package hu.torsalor.menetrend.ui.distruptions.details;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsManager;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import androidx.fragment.app.FragmentActivity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.transit.id.StopId;

import kotlin.jvm.internal.Intrinsics;

public final class StopActionsDialogFragment_ViewBinding
  implements Unbinder
{
  /**
   * Holds the view carrying the click listener, so the binding keeps a reference to it.
   */
  public View showDeparturesButton;
  
  public StopActionsDialogFragment_ViewBinding(StopActionsDialogFragment target, View source)
  {
    target.stopNameView = ((TextView)Utils.castView(Utils.findRequiredView(source, R.id.stop_name, "field 'stopNameView'"), R.id.stop_name, "field 'stopNameView'", TextView.class));
    // From here on, the source parameter holds the button view rather than the root.
    source = Utils.findRequiredView(source, R.id.btn_show_departures, "field 'showDeparturesView' and method 'onShowDeparturesClick'");
    target.showDeparturesView = ((TextView)Utils.castView(source, R.id.btn_show_departures, "field 'showDeparturesView'", TextView.class));
    showDeparturesButton = source;
    // ButterKnife's DebouncingOnClickListener passes clicks to doClick while filtering out rapid
    // repeats.
    source.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        StopActionsDialogFragment fragment = target;
        FragmentActivity hostActivity = fragment.getActivity();
        Object candidate = hostActivity;
        // Any other host, or no host, leaves candidate null and the click does nothing.
        if (!(hostActivity instanceof AlertDetailsActivity)) {
          candidate = null;
        }
        AlertDetailsActivity activity = (AlertDetailsActivity)candidate;
        if (activity != null)
        {
          StopId selectedStopId = fragment.stopId;
          if (selectedStopId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stopId");
          }
          if (selectedStopId != null)
          {
            Intrinsics.checkNotNullParameter(selectedStopId, "stopId");
            // The action is logged before the result is set and the activity closes.
            AnalyticsManager.instance.logButtonAction("show_departures");
            Intent value = new Intent();
            value.putExtra("selected_stop_id", selectedStopId);
            // -1 is Activity.RESULT_OK. The stop id goes back in the result intent of
            // AlertDetailsActivity, which is then finished.
            activity.setResult(-1, value);
            activity.finish();
          }
        }
      }
    });
  }
  
  public void unbind() {}
}
