package lib.recycler.core.observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Observers in the order they were added, each at most once. Callers that walk observers directly
 * lock on it; iterating this list walks a copy, so an observer may remove itself meanwhile.
 */
public class ObserverList<T> implements Iterable<T> {
    public final List<T> observers = new ArrayList<>();

    public void add(T observer) {
        synchronized (observers) {
            // A second add of an equal observer is ignored.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void remove(T observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    @Override
    public Iterator<T> iterator() {
        synchronized (observers) {
            // The copy is taken under the lock; adds and removes during iteration do not affect
            // the walk in progress.
            return new ArrayList<>(observers).iterator();
        }
    }
}
