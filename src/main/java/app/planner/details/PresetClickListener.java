/*
 * Handles a click on a preset view. It reads the PresetTag from the view, makes its presetId the
 * fragment's current preset and refreshes the header's checked state. It then clears the itinerary
 * and starts loading a new one.
 */
package app.planner.details;

import android.view.View;

import hu.torsalor.menetrend.ui.main.directions.walkbike_detail.WalkBikeDetailFragment;

public final class PresetClickListener implements View.OnClickListener {
    public final WalkBikeDetailFragment fragment;

    @Override
    public final void onClick(View view) {
        WalkBikeDetailFragment wbf = fragment;
        // Clicks that arrive while the fragment is not added to its activity are ignored, and they
        // change no fragment state.
        if (wbf.isAdded()) {
            PresetTag tag = (PresetTag) view.getTag();
            // Clicking the preset that is already selected (current 2, tag 2) sets
            // needMoveAndZoom. Choosing a different preset leaves the flag unchanged.
            if (wbf.currentPresetId == tag.presetId) {
                wbf.needMoveAndZoom = true;
            }
            wbf.currentPresetId = tag.presetId;
            wbf.updateHeaderChecked();
            // The old itinerary is dropped before loadItinerary runs, so the stale route is not
            // kept for the new preset.
            wbf.itinerary = null;
            wbf.loadItinerary();
        }
    }

    public PresetClickListener(WalkBikeDetailFragment fragment) {
        this.fragment = fragment;
    }
}
