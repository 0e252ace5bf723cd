package app.map.route;

import hu.torsalor.menetrend.debrecen.R;

import q.h.b.b.d.k;

import u.v.c.h_2;

/**
 * Lazy icon factory; each constant loads one drawable on first use.
 */
public final class MarkerIconProvider extends h_2 implements u.v.b.a<q.h.b.b.i.j.a> {
    public final int index;
    
    public static final MarkerIconProvider STOP_BIG_DOT = new MarkerIconProvider(0);
    public static final MarkerIconProvider STOP_BIG = new MarkerIconProvider(1);
    public static final MarkerIconProvider STATION = new MarkerIconProvider(2);
    public static final MarkerIconProvider STOP_DOT = new MarkerIconProvider(3);
    public static final MarkerIconProvider STOP = new MarkerIconProvider(4);
    
    public MarkerIconProvider(int index) {
        super(0);
        this.index = index;
    }

    @Override
    public final Object a() {
        switch (index) {
            case 0:
                return k.y(R.drawable.ic_map_stop_big_dot);
            case 1:
                return k.y(R.drawable.ic_map_stop_big);
            case 2:
                return k.y(R.drawable.ic_map_station);
            case 3:
                return k.y(R.drawable.ic_map_stop_dot);
            case 4:
                return k.y(R.drawable.ic_map_stop);
            default:
                // Unknown indexes throw a NullPointerException; only 0 to 4 are created.
                throw null;
        }
    }
}
