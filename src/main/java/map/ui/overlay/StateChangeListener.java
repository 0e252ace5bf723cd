package map.ui.overlay;

import hu.torsalor.menetrend.ui.main.map.CommonMapFragment;

import q.k.b.q.f0;

/**
 * Hands the loaded map style over to the fragment.
 */
public final class StateChangeListener implements f0.c {
    public final CommonMapFragment fragment;

    public StateChangeListener(CommonMapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called once the style has loaded; the loaded style goes straight to the fragment to be
     * applied.
     */
    @Override
    public final void a(f0 style) {
        fragment.applyStyle(style);
    }
}
