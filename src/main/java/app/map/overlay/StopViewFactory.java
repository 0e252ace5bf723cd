package app.map.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.map.geocode.InfoViews;

import transit.impl.vegas.model.NativeStop;

import u.v.c.g;

/**
 * Builds the info-window content view for one stop; the stop is fixed when the factory is created.
 */
public final class StopViewFactory extends u.v.c.h_2 implements u.v.b.l_2<ViewGroup, View> {
    public final /* synthetic */ NativeStop $stop;

    public StopViewFactory(NativeStop nativeStop) {
        super(1);
        this.$stop = nativeStop;
    }

    @Override // u.v.b.l_2
    public View h(ViewGroup viewGroup) {
        g.e(viewGroup, "it");
        Context context = viewGroup.getContext();
        g.d(context, "it.context");
        return InfoViews.createStopView(context, viewGroup, this.$stop, null);
    }
}
