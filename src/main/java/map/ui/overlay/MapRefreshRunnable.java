/*
 * When run, reapplies the fragment's current style by passing it back to setStyle.
 */
package map.ui.overlay;

import hu.torsalor.menetrend.ui.main.map.CommonMapFragment;

public final class MapRefreshRunnable implements Runnable {
    public final CommonMapFragment fragment;

    public MapRefreshRunnable(CommonMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setStyle(fragment.style);
    }
}
