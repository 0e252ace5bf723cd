/*
 * Bottom sheet that shows a stop's name and a departures button for the stop passed in its
 * arguments. onCreate reads the stop id and name from the arguments Bundle and throws an
 * AssertionError when either is absent. The fragment must therefore be created with both "stop_id"
 * and "stop_name" set. onCreateView inflates the layout, binds the annotated views through
 * ButterKnife, fills in the name and, below API 23, tints the button's icon. The button's click
 * handling is attached by the generated binding, not here.
 */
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

import androidx.core.widget.TextViewCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.transit.id.StopId;

import kotlin.jvm.internal.Intrinsics;

public final class StopActionsDialogFragment
  extends BottomSheetDialogFragment
{
  /**
   * Set only in onCreate; the binding's click handler reads it.
   */
  public StopId stopId;
  public String stopName;
  /**
   * Filled by ButterKnife.bind in onCreateView, not by this class.
   */
  @BindView(R.id.stop_name)
  public TextView stopNameView;
  @BindView(R.id.btn_show_departures)
  public TextView showDeparturesView;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle arguments;
    if ((arguments = getArguments()) == null) {
      throw new AssertionError("Missing argument: stop_id");
    }
    StopId parcelable;
    // The key must hold a StopId parcelable. A missing key and a null value both end in the same
    // error.
    if ((parcelable = (StopId)arguments.getParcelable("stop_id")) == null) {
      throw new AssertionError("Missing argument: stop_id");
    }
    stopId = parcelable;
    // The arguments are read again for the second key. Missing arguments and a missing name share
    // one error message.
    if ((arguments = getArguments()) == null) {
      throw new AssertionError("Missing argument: stop_name");
    }
    String name;
    if ((name = arguments.getString("stop_name")) == null) {
      throw new AssertionError("Missing argument: stop_name");
    }
    stopName = name;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    View view = inflater.inflate(R.layout.dialog_alert_stop_actions, container, false);
    // Binding must happen before the fields below are read. It also runs the generated binding,
    // which attaches the departures click handler.
    ButterKnife.bind(this, view);
    TextView nameView = stopNameView;
    if (nameView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("stopNameView");
    }
    if (nameView != null)
    {
      String name = stopName;
      if (name == null) {
        Intrinsics.throwUninitializedPropertyAccessException("stopName");
      }
      if (name != null)
      {
        nameView.setText(name);
        // Below API 23, the compound drawable is tinted through TextViewCompat with the text's own
        // colour state list, so the icon follows the text colour.
        if (Build.VERSION.SDK_INT < 23)
        {
          TextView textView = showDeparturesView;
          if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("showDeparturesView");
          }
          if (textView != null) {
            TextViewCompat.setCompoundDrawableTintList(textView, textView.getTextColors());
          }
        }
        return view;
      }
      throw null;
    }
    throw null;
  }
}
