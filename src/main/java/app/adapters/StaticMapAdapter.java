/*
 * Shows MapContent items as rows holding a static map view and forwards taps on the row or on the
 * map attribution to a TripListener. createViewHolder sets StaticMapManager's static httpClient
 * before inflating each row. onBindItem stores the MapContent on the holder and gives it to the
 * secondMap view for display. The holder's tap handler reads that stored value, so it depends on
 * an earlier bind. Both listeners are attached only when a TripListener is supplied.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdsManager;
import app.map.MapContent;
import app.map.StaticMapManager;
import app.map.model.Attribution2;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.RowStaticMapBinding;
import app.ui.listener.TripListener;

import butterknife.ButterKnife;

import eu.oblalix.codelib.staticmap.widget.StaticMapView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import map.staticmap.MapDownloadConfig;

public final class StaticMapAdapter extends ItemBinder {
    public final TripListener listener;

    public StaticMapAdapter(TripListener tripListener) {
        this.listener = tripListener;
    }

    @Override
    public boolean isForItem(Object obj) {
        return obj instanceof MapContent;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // A static, process-wide assignment repeated for every new holder; it sets the same
        // singleton each time.
        StaticMapManager.httpClient = MapDownloadConfig.INSTANCE;
        RowStaticMapBinding inflate = RowStaticMapBinding.inflate(inflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "RowStaticMapBinding.infl…(inflater, parent, false)");
        return new StaticMapHolder(inflate, this.listener);
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, Object obj, List list) {
        StaticMapHolder staticMapHolder = (StaticMapHolder) itemViewHolder;
        MapContent mapContent = (MapContent) obj;
        Intrinsics.checkNotNullParameter(staticMapHolder, "holder");
        Intrinsics.checkNotNullParameter(mapContent, "item");
        Intrinsics.checkNotNullParameter(list, "payloads");
        Intrinsics.checkNotNullParameter(mapContent, "item");
        // Kept so a tap can report which map the row shows; secondMap gets the same content to
        // draw.
        staticMapHolder.map = mapContent;
        staticMapHolder.binding.secondMap.setMap(mapContent);
    }

    public static final class StaticMapHolder extends ItemViewHolder implements StaticMapView.OnAttributionClickListener, View.OnClickListener {
        public final RowStaticMapBinding binding;
        public final TripListener listener;
        public MapContent map;
        
        public StaticMapHolder(RowStaticMapBinding rowStaticMapBinding, TripListener tripListener) {
            // firstMap serves as the row root, and it is also the view that receives the row tap
            // listener.
            super(rowStaticMapBinding.firstMap);
            Intrinsics.checkNotNullParameter(rowStaticMapBinding, "binding");
            Intrinsics.checkNotNullExpressionValue(rowStaticMapBinding.firstMap, "binding.root");
            this.binding = rowStaticMapBinding;
            this.listener = tripListener;
            ButterKnife.bind(this, rowStaticMapBinding.firstMap);
            // Attribution goes left when AdsManager reports personalisation as set, otherwise
            // right. It is chosen once per holder, so a later change reaches only newly created
            // holders.
            this.binding.secondMap.setAttributionPosition(AdsManager.getInstance().isPersonalisationSet() ? StaticMapView.AttributionPosition.LEFT : StaticMapView.AttributionPosition.RIGHT);
            // With a null listener neither callback is registered, and the handlers' own null
            // checks cover the same case.
            if (this.listener != null) {
                this.binding.firstMap.setOnClickListener(this);
                this.binding.secondMap.setAttributionClickListener(this);
            }
        }
        
        @Override
        public void onAttributionClick(MapContent mapContent, List<Attribution2> list) {
            Intrinsics.checkNotNullParameter(mapContent, "map");
            Intrinsics.checkNotNullParameter(list, "attributions");
            TripListener tripListener = this.listener;
            if (tripListener == null) {
                return;
            }
            // Forwards the map and attribution list exactly as the view passed them, not the
            // holder's stored map.
            tripListener.onTripItemsLoaded(mapContent, list);
        }
        
        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            TripListener tripListener = this.listener;
            if (tripListener == null) {
                return;
            }
            MapContent mapContent = this.map;
            // Throws if the row is tapped before any bind has set map.
            Intrinsics.checkNotNull(mapContent);
            tripListener.onMapContentChanged(mapContent);
        }
    }
}
