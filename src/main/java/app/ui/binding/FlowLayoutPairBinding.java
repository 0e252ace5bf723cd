/*
 * Holds two flow layout references as final fields, set once in the constructor; it offers no root
 * accessor or view lookup.
 */
package app.ui.binding;

import hu.torsalor.menetrend.ui.main.menu.widget.FlowLayout;

public final class FlowLayoutPairBinding {

    public final FlowLayout firstFlow;
    public final FlowLayout secondFlow;

    public FlowLayoutPairBinding(FlowLayout firstFlow, FlowLayout secondFlow) {
        this.firstFlow = firstFlow;
        this.secondFlow = secondFlow;
    }
}
