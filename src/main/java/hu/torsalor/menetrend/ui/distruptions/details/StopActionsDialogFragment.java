package hu.torsalor.menetrend.ui.distruptions.details;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.torsalor.menetrend.debrecen.R;

import q.h.b.c.h.d;
import q.k.b.f;

import app.transit.id.StopId;

import u.v.c.g;

public final class StopActionsDialogFragment
  extends d
{
  public StopId stopId;
  public String stopName;
  @BindView
  public TextView stopNameView;
  @BindView
  public TextView showDeparturesView;
  
  /**
   * Both arguments are required. A missing bundle, "stop_id" (a StopId parcelable) or "stop_name"
   * throws AssertionError while the fragment is being created.
   */
  @Override
  public void e1(Bundle savedInstanceState)
  {
    super.e1(savedInstanceState);
    Bundle arguments;
    if ((arguments = j_2) == null) {
      throw new AssertionError("Missing argument: stop_id");
    }
    StopId parcelable;
    if ((parcelable = (StopId)arguments.getParcelable("stop_id")) == null) {
      throw new AssertionError("Missing argument: stop_id");
    }
    stopId = parcelable;
    if ((arguments = j_2) == null) {
      throw new AssertionError("Missing argument: stop_name");
    }
    String name;
    if ((name = arguments.getString("stop_name")) == null) {
      throw new AssertionError("Missing argument: stop_name");
    }
    stopName = name;
  }
  
  @Override
  public View i1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    g.e(inflater, "inflater");
    // Passing false leaves attaching the returned view to the caller.
    View view = inflater.inflate(R.layout.dialog_alert_stop_actions, container, false);
    ButterKnife.a(this, view);
    TextView nameView = stopNameView;
    if (nameView == null) {
      g.k("stopNameView");
    }
    if (nameView != null)
    {
      String name = stopName;
      if (name == null) {
        g.k("stopName");
      }
      if (name != null)
      {
        nameView.setText(name);
        // The cutoff is API 23. From 23 on, the show-departures view is left as inflated.
        if (Build.VERSION.SDK_INT < 23)
        {
          TextView textView = showDeparturesView;
          if (textView == null) {
            g.k("showDeparturesView");
          }
          if (textView != null) {
            f.v0(textView);
          }
        }
        return view;
      }
      // A null name, or a null stopNameView, ends in `throw null`, which raises
      // NullPointerException.
      throw null;
    }
    throw null;
  }
}
