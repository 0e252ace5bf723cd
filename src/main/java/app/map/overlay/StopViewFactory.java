/*
 * Builds the popup content for one stop. Given the parent ViewGroup, it calls
 * InfoViews.createStopView with the parent's context and the stored stop. StopLayer passes an
 * instance to replaceInfoWindow.
 */
package app.map.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.map.geocode.InfoViews;

import transit.impl.vegas.model.NativeStop;

import kotlin.jvm.internal.Intrinsics;

public final class StopViewFactory extends kotlin.jvm.internal.Lambda<View> implements kotlin.jvm.functions.Function1<ViewGroup, View> {
    /**
     * The stop shown by every view this factory creates.
     */
    public final /* synthetic */ NativeStop $stop;

    public StopViewFactory(NativeStop nativeStop) {
        super(1);
        this.$stop = nativeStop;
    }

    @Override // kotlin.jvm.functions.Function1
    public View invoke(ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "it");
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "it.context");
        return InfoViews.createStopView(context, viewGroup, this.$stop, null);
    }
}
