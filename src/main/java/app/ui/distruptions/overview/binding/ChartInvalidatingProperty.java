package app.ui.distruptions.overview.binding;

import hu.torsalor.menetrend.ui.distruptions.overview.widget.ChartView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * Every value change redraws the chart; the initial value is passed to the superclass, the
 * default value is not.
 */
public final class ChartInvalidatingProperty extends ObservableProperty<Object> {
    public final ChartView chartView;

    public ChartInvalidatingProperty(Object initialValue, Object defaultValue, ChartView chartView) {
        super(initialValue);
        this.chartView = chartView;
    }

    @Override
    protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        this.chartView.invalidate();
    }
}
