/*
 * Observable store of the column width for an AutoFitGridLayoutManager; a set that changes the int
 * value marks the manager's layout dirty, while an equal value leaves the flag alone.
 */
package eu.oblalix.codelib.recycler.layout_managers;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class ColumnWidthProperty extends ObservableProperty {
    public final Object captured;
    public final AutoFitGridLayoutManager manager;

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        int newValue2 = ((Number)newValue).intValue();
        if (((Number)oldValue).intValue() != newValue2) {
            manager.layoutDirty = true;
        }

    }

    public ColumnWidthProperty(Object captured, Object initialValue, AutoFitGridLayoutManager manager) {
        super(initialValue);
        this.captured = captured;
        this.manager = manager;
    }
}
