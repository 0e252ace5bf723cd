package eu.oblalix.codelib.recycler.layout_managers;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * A change to the stretch mode requests another layout through requestLayout; setting the same value does
 * nothing.
 */
public final class ShouldStretchLastItemObserver extends ObservableProperty {
    public final StretchLinearLayoutManager layoutManager;

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        boolean newValue2 = ((Boolean)newValue).booleanValue();
        if (((Boolean)oldValue).booleanValue() != newValue2) {
            this.layoutManager.requestLayout();
        }

    }

    public ShouldStretchLastItemObserver(Object captured, Object initialValue, StretchLinearLayoutManager layoutManager) {
        super(initialValue);
        this.layoutManager = layoutManager;
    }
}
