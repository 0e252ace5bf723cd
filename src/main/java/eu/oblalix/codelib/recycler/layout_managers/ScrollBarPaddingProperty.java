/*
 * Observable store of the extra right padding that AutoFitGridLayoutManager.getPaddingRight adds;
 * a change to the int value marks the layout dirty so the available width and span count are
 * recomputed on the next pass.
 */
package eu.oblalix.codelib.recycler.layout_managers;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class ScrollBarPaddingProperty extends ObservableProperty {
    public final Object captured;
    public final AutoFitGridLayoutManager manager;

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        int newValue2 = ((Number)newValue).intValue();
        if (((Number)oldValue).intValue() != newValue2) {
            manager.layoutDirty = true;
        }

    }

    public ScrollBarPaddingProperty(Object captured, Object initialValue, AutoFitGridLayoutManager manager) {
        super(initialValue);
        this.captured = captured;
        this.manager = manager;
    }
}
