/*
 * Reacts to the start of a map camera move: when the reason is 1 (a user gesture in Mapbox), it
 * sets the fragment's bottom sheet to state 4 and pushes the fragment's animation deadline
 * forward.
 */
package app.planner.details;

import hu.torsalor.menetrend.ui.main.directions.walkbike_detail.WalkBikeDetailFragment;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class BottomSheetStateListener implements MapboxMap.OnCameraMoveStartedListener {
    public final WalkBikeDetailFragment fragment;

    @Override
    public final void onCameraMoveStarted(int state) {
        WalkBikeDetailFragment wbf = fragment;
        if (state == 1) {
            wbf.bottomSheet.setState(4);
            // The deadline is 750 ms past the current time; a gesture at 10000 ms gives
            // animateUntil 10750.
            wbf.animateUntil = System.currentTimeMillis() + 750;
        }
    }

    public BottomSheetStateListener(WalkBikeDetailFragment fragment) {
        this.fragment = fragment;
    }
}
