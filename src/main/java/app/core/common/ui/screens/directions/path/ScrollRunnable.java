package app.core.common.ui.screens.directions.path;

import android.view.View;

/**
 * Scrolls the itinerary's scroll view once its layout is done.
 */
public final class ScrollRunnable implements Runnable {

    public final PathAdapter adapter;
    public final int scrollY;

    public ScrollRunnable(PathAdapter adapter, int scrollY) {
        this.adapter = adapter;
        this.scrollY = scrollY;
    }

    /**
     * Posting this until after layout matters because a ScrollView clamps scrollTo to its child's
     * current height. The cast assumes the container's parent is a View.
     */
    @Override
    public void run() {
        ((View) adapter.container.getParent()).scrollTo(0, scrollY);
    }
}
