/*
 * Holds one static Callback slot and one static Listener slot.
 */
package compass.holder;

public final class CompassHolder {

    public interface Callback {
    }

    public interface Listener {
    }

    public static Callback callback;
    public static Listener listener;

}
