/*
 * Fills each HeaderViewHolder field with the view of its id from the inflated header and attaches
 * a debounced click listener to the agency info view. A tap opens AgencyInfoDialogFragment with
 * the route's agency in its arguments under "agency". unbind detaches only that listener.
 */
package hu.torsalor.menetrend.ui.main.trip

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder

import hu.torsalor.menetrend.debrecen.R

import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

class `TripFragment$HeaderViewHolder_ViewBinding`(target: TripFragment.HeaderViewHolder, source: View) : Unbinder {
  /**
   * Kept so unbind can remove the click listener.
   */
  var agencyInfoTarget: View? = null

  init {
      // Each field is found by id and then cast to its declared type; either step throws if the
      // view is missing or has another class.
      target.tripTime = Utils.castView(Utils.findRequiredView(source, R.id.trip_time, "field 'tripTime'"), R.id.trip_time, "field 'tripTime'",
          TextView::class.java)
      target.tripDescription = Utils.castView(Utils.findRequiredView(source, R.id.trip_description, "field 'tripDescription'"),
          R.id.trip_description, "field 'tripDescription'", TextView::class.java)
      target.tripVehicle = Utils.castView(Utils.findRequiredView(source, R.id.trip_vehicle, "field 'tripVehicle'"),
          R.id.trip_vehicle, "field 'tripVehicle'", TextView::class.java)
      target.tripFirstDoor = Utils.castView(Utils.findRequiredView(source, R.id.trip_first_door, "field 'tripFirstDoor'"),
          R.id.trip_first_door, "field 'tripFirstDoor'", ImageView::class.java)
      target.tripSpecialPricing = Utils.castView(Utils.findRequiredView(source, R.id.trip_special_pricing, "field 'tripSpecialPricing'"),
          R.id.trip_special_pricing, "field 'tripSpecialPricing'", ImageView::class.java)
      target.tripReplacement = Utils.castView(Utils.findRequiredView(source, R.id.trip_replacement, "field 'tripReplacement'"),
          R.id.trip_replacement, "field 'tripReplacement'", ImageView::class.java)
      target.tripAccessibility = Utils.castView(Utils.findRequiredView(source, R.id.trip_accessibility, "field 'tripAccessibility'"),
          R.id.trip_accessibility, "field 'tripAccessibility'", ImageView::class.java)
      target.delayTextView = Utils.castView(Utils.findRequiredView(source, R.id.trip_delay, "field 'delayTextView'"),
          R.id.trip_delay, "field 'delayTextView'", TextView::class.java)
      // One lookup serves both the agencyInfoView field and the click handler.
      val view = Utils.findRequiredView(source, R.id.agency_info, "field 'agencyInfoView' and method 'onAgencyInfoClick'")
      target.agencyInfoView = Utils.castView(view, R.id.agency_info, "field 'agencyInfoView'", TextView::class.java)
      agencyInfoTarget = view
      // DebouncingOnClickListener drops rapid repeat clicks.
      view.setOnClickListener(object : DebouncingOnClickListener() {
          override fun doClick(clicked: View) {
              // Reads the agency from the fragment at click time, so it reflects the current
              // tripArgs. The agency must be Parcelable, or the cast below throws.
              val tripFragment = target.tripFragment
              val agency = tripFragment.tripArgs.route.agency
              val agencyInfoDialogFragment = AgencyInfoDialogFragment()
              val arguments = Bundle()
              arguments.putParcelable("agency", agency as android.os.Parcelable)
              agencyInfoDialogFragment.arguments = arguments
              // Shown through the fragment's parent fragment manager under the tag
              // "agency_info_dialog".
              agencyInfoDialogFragment.show(tripFragment.parentFragmentManager, "agency_info_dialog")
          }
      })
  }

  override fun unbind() {
    // Only the listener is cleared; the bound fields stay set on the holder.
    agencyInfoTarget?.setOnClickListener(null)
    agencyInfoTarget = null
  }
}
