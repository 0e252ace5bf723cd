package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.menu.widget.FlowLayout;

/**
 * The drawer row of route category buttons: a frame holding the flow layout the buttons go into.
 */
public final class DrawerFlowBinding {

    public final FrameLayout root;
    public final FlowLayout flowLayout;

    public DrawerFlowBinding(FrameLayout root, FlowLayout flowLayout) {
        this.root = root;
        this.flowLayout = flowLayout;
    }

    /**
     * rootView must itself be the FrameLayout, or the cast throws; the flow layout is looked up by
     * id under it and is null if absent.
     */
    public static DrawerFlowBinding bind(View rootView) {
        return new DrawerFlowBinding((FrameLayout) rootView, (FlowLayout) rootView.findViewById(R.id.flowLayout));
    }
}
