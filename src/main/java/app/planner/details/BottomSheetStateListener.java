package app.planner.details;

import hu.torsalor.menetrend.ui.main.directions.walkbike_detail.WalkBikeDetailFragment;

import q.k.b.q.w_2;

/**
 * Handles bottom sheet state changes for the walk/bike detail screen.
 */
public final class BottomSheetStateListener implements w_2.e {
    public final WalkBikeDetailFragment fragment;

    @Override
    public final void i(int state) {
        WalkBikeDetailFragment wbf = fragment;
        // Forces state 4 and starts a 750 ms animation window, ending at now plus 750 ms.
        if (state == 1) {
            wbf.bottomSheet.K(4);
            wbf.animateUntil = System.currentTimeMillis() + 750;
        }
    }

    public BottomSheetStateListener(WalkBikeDetailFragment fragment) {
        this.fragment = fragment;
    }
}
