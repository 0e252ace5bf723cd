package eu.oblalix.codelib.recycler.layout_managers;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * Runs requestLayout again only when the flag actually flips, so the stretch is applied or undone on the next
 * pass.
 */
public final class StretchingEnabledObserver extends ObservableProperty {
    public final StretchLinearLayoutManager layoutManager;

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        boolean newValue2 = ((Boolean)newValue).booleanValue();
        if (((Boolean)oldValue).booleanValue() != newValue2) {
            this.layoutManager.requestLayout();
        }

    }

    public StretchingEnabledObserver(Object captured, Object initialValue, StretchLinearLayoutManager layoutManager) {
        super(initialValue);
        this.layoutManager = layoutManager;
    }
}
