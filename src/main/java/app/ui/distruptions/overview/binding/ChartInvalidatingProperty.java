package app.ui.distruptions.overview.binding;

import hu.torsalor.menetrend.ui.distruptions.overview.widget.ChartView;

import u.v.c.g;
import u.z.f;

/**
 * Every value change redraws the chart; the initial and default values are not passed to the
 * superclass.
 */
public final class ChartInvalidatingProperty extends u.w.a {
    public final ChartView chartView;

    public ChartInvalidatingProperty(Object initialValue, Object defaultValue, ChartView chartView) {
        super(null);
        this.chartView = chartView;
    }

    @Override
    public void c(f property, Object oldValue, Object newValue) {
        g.e(property, "property");
        this.chartView.invalidate();
    }
}
