/*
 * Acts as a Kotlin no-argument function that builds one of five stop or station marker bitmaps,
 * chosen by the index given at construction. StopMarkerOverlay passes the five shared constants to
 * LazyKt.lazy, so each bitmap is built only the first time it is needed.
 */
package app.map.route;

import hu.torsalor.menetrend.debrecen.R;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MarkerIconProvider extends Lambda<BitmapDescriptor> implements Function0<BitmapDescriptor> {
    public final int index;
    
    public static final MarkerIconProvider STOP_BIG_DOT = new MarkerIconProvider(0);
    public static final MarkerIconProvider STOP_BIG = new MarkerIconProvider(1);
    public static final MarkerIconProvider STATION = new MarkerIconProvider(2);
    public static final MarkerIconProvider STOP_DOT = new MarkerIconProvider(3);
    public static final MarkerIconProvider STOP = new MarkerIconProvider(4);
    
    public MarkerIconProvider(int index) {
        // The 0 passed to Lambda is the function's arity, which matches the fact that Function0
        // takes no parameters.
        super(0);
        this.index = index;
    }

    @Override
    public final BitmapDescriptor invoke() {
        // Each index maps to one drawable: 0 is big dot, 1 is big stop, 2 is station, 3 is dot and
        // 4 is stop. Any other index reaches throw null, which raises a NullPointerException.
        switch (index) {
            case 0:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_stop_big_dot);
            case 1:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_stop_big);
            case 2:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_station);
            case 3:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_stop_dot);
            case 4:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_stop);
            default:
                throw null;
        }
    }
}
