/*
 * Observable store of the item alignment for an AutoFitGridLayoutManager: 0 start, 1 center, 2
 * end.
 */
package eu.oblalix.codelib.recycler.layout_managers;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class ItemAlignmentProperty extends ObservableProperty {
    public final Object captured;
    public final AutoFitGridLayoutManager manager;

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        int newValue2 = ((Number)newValue).intValue();
        int oldValue2 = ((Number)oldValue).intValue();
        // Any other value throws IllegalArgumentException before the dirty check; a valid change
        // marks the layout dirty so onLayoutChildren recomputes the offset.
        if (!(newValue2 == 0 || newValue2 == 1 || newValue2 == 2)) {
            throw new IllegalArgumentException("Invalid itemAlignment: " + newValue2);
        } else {
            if (oldValue2 != newValue2) {
                manager.layoutDirty = true;
            }

        }
    }

    public ItemAlignmentProperty(Object captured, Object initialValue, AutoFitGridLayoutManager manager) {
        super(initialValue);
        this.captured = captured;
        this.manager = manager;
    }
}
