/*
 * Sorts stops by name with the default-locale Collator, caching one CollationKey per stop in an
 * array indexed by native id minus one. The comparator and its array are sized to the database's
 * stop count. Both are built lazily on the first sort and kept for later sorts, so keys computed
 * once are reused.
 */
package app.impl.vegas;

import transit.model.StopPlace;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.LazyKt;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

import transit.impl.vegas.Database;

public final class StopSorter
{
    public final Lazy comparator;

    public final Database database;

    public final void sortStops(List<? extends StopPlace> stops)
    {
        StopNameComparator value = (StopNameComparator) this.comparator.getValue();
        // Collation keys are computed once per stop and cached by stop index
        for (StopPlace stop : stops)
        {
            // Native ids are taken as 1-based, so id 1 uses slot 0; an id above the stop count
            // would fall outside the array.
            if (value.keys[stop.getNativeId() - 1] == null)
                value.keys[stop.getNativeId() - 1] = value.collator.getCollationKey(stop.getName());
        }
        Collections.sort(stops, (StopNameComparator) this.comparator.getValue());
    }

    public StopSorter(Database database)
    {
        this.database = database;
        this.comparator = LazyKt.lazy(() -> new StopNameComparator(this.database.getStopsCount()));
    }

    public static final class StopNameComparator implements Comparator<StopPlace>
    {
        public final Collator collator;
        public CollationKey[] keys;

        @Override
        public int compare(StopPlace stop1, StopPlace stop2)
        {
            CollationKey key1 = this.keys[stop1.getNativeId() - 1];
            // compare relies on sortStops having filled both keys first; a stop whose key was
            // never computed fails this null check.
            Intrinsics.checkNotNull(key1);
            CollationKey key2 = this.keys[stop2.getNativeId() - 1];
            Intrinsics.checkNotNull(key2);
            return key1.compareTo(key2);
        }

        public StopNameComparator(int keySize)
        {
            this.collator = Collator.getInstance();
            this.keys = new CollationKey[keySize];
        }
    }
}
