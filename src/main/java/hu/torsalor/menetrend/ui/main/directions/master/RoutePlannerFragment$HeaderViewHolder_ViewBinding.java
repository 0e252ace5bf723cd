/*
 * Wires the planner header's four buttons onto a HeaderViewHolder; ButterKnife.bind in the
 * holder's constructor creates this binder. Each button is found by id in the source view, cast to
 * its widget type and stored on the holder. Its click then goes through a debouncing listener to
 * the holder's matching handler. The same root views are also kept in this binder's fields.
 */
package hu.torsalor.menetrend.ui.main.directions.master;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RoutePlannerFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  public View sourceButtonView;

  public View destinationButtonView;

  public View dateButtonView;

  public View settingsButtonView;

  public RoutePlannerFragment$HeaderViewHolder_ViewBinding(
      final RoutePlannerFragment.HeaderViewHolder target, View source) {
    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and handler in that error.
    view = Utils.findRequiredView(source, R.id.planner_button_source, "field 'sourceButton' and method 'onSourceClick'");
    target.sourceButton = Utils.castView(view, R.id.planner_button_source, "field 'sourceButton'", Button.class);
    sourceButtonView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap cannot start two place searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSourceClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.planner_button_destination, "field 'destinationButton' and method 'onDestinationClick'");
    target.destinationButton = Utils.castView(view, R.id.planner_button_destination, "field 'destinationButton'", Button.class);
    destinationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDestinationClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.planner_button_date, "field 'dateButton' and method 'onDateClick'");
    target.dateButton = Utils.castView(view, R.id.planner_button_date, "field 'dateButton'", Button.class);
    dateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDateClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.planner_button_settings, "field 'settingsButton' and method 'onSettingsClick'");
    // The settings button is an ImageButton, not a Button, so it is cast to that type; castView
    // throws if the layout holds a different widget.
    target.settingsButton = Utils.castView(view, R.id.planner_button_settings, "field 'settingsButton'", ImageButton.class);
    settingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSettingsClick(clicked);
      }
    });
  }

  /**
   * Nothing is released here: the click listeners and the holder's fields stay in place.
   */
  @Override
  public void unbind() {
  }
}
