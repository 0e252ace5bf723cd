/*
 * Builds the info window view for one station: invoke takes the parent ViewGroup and passes its
 * context, the group and the stored station to InfoViews.createStationView.
 */
package app.map.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import transit.impl.vegas.model.NativeStation;

import app.map.geocode.InfoViews;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StationViewFactory extends Lambda<View> implements Function1<ViewGroup, View> {
    public final NativeStation station;
    
    @Override
    public View invoke(ViewGroup group) {
        Context context = group.getContext();
        return InfoViews.createStationView(context, group, this.station);
    }
    
    public StationViewFactory(NativeStation station) {
        super(1);
        this.station = station;
    }
}
