/*
 * Handles a click on a route information row by opening a dialog about that row's agency. The
 * listener keeps the view holder and item it was built with. On click it reads the agency from the
 * item, reaches the owning RouteFragment through the holder's target, and shows a new
 * AgencyInfoDialogFragment on that fragment's parent fragment manager.
 */
package app.ui.route.listeners;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import transit.model.Agency;

import hu.torsalor.menetrend.ui.main.schedules.detail.RouteFragment;
import hu.torsalor.menetrend.ui.main.trip.AgencyInfoDialogFragment;

public final class AgencyInfoClickListener implements View.OnClickListener {
    public final RouteFragment.RouteInformationItemBinder.ViewHolder holder;
    public final RouteFragment.RouteInformationItem item;

    @Override
    public final void onClick(View view) {
        Agency agency = item.agency;
        // The holder's target must be a RouteFragment, or this cast fails when the row is clicked.
        Fragment fragment = (RouteFragment) holder.target;
        AgencyInfoDialogFragment dialog = new AgencyInfoDialogFragment();
        Bundle arguments = new Bundle();
        // The cast requires the Agency instance to be Parcelable at runtime so it can travel in
        // the dialog's arguments.
        arguments.putParcelable("agency", (Parcelable) agency);
        dialog.setArguments(arguments);
        dialog.show(fragment.getParentFragmentManager(), "agency_info_dialog");
    }

    public AgencyInfoClickListener(RouteFragment.RouteInformationItemBinder.ViewHolder holder, RouteFragment.RouteInformationItem item) {
        this.holder = holder;
        this.item = item;
    }
}
