/*
 * Holds a single final reference to a WalkBikeDetailFragment, set once in the constructor.
 */
package app.planner.details;

import hu.torsalor.menetrend.ui.main.directions.walkbike_detail.WalkBikeDetailFragment;

public final class FragmentHolder {
    public final WalkBikeDetailFragment fragment;

    public FragmentHolder(WalkBikeDetailFragment fragment) {
        this.fragment = fragment;
    }
}
