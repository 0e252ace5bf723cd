package app.ui.distruptions.overview.binding;

import hu.torsalor.menetrend.ui.distruptions.overview.widget.ChartView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * Every value change redraws the chart; the initial and default values are not passed to the
 * superclass.
 */
public final class ChartInvalidatingProperty extends ObservableProperty<Object> {
    public final ChartView chartView;

    public ChartInvalidatingProperty(Object initialValue, Object defaultValue, ChartView chartView) {
        super(null);
        this.chartView = chartView;
    }

    @Override
    protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        this.chartView.invalidate();
    }
}
