package hu.torsalor.menetrend.ui.main;

import android.os.Bundle;

import java.util.EnumMap;

import app.main.listeners.ScreenType;
import app.ui.base.InsetsFragment;

/**
 * The fragment that shows each screen type, one line per screen. A type with no line opens
 * nothing (the content stays empty).
 */
public final class ScreenFragments {

    /** Builds the fragment for a screen from its arguments (the screen's bundle plus extras). */
    public interface Factory {
        InsetsFragment create(Bundle arguments);
    }

    public static final EnumMap<ScreenType, Factory> FACTORIES = new EnumMap<>(ScreenType.class);

    static {
        // FACTORIES.put(ScreenType.FAVORITES, args -> new FavoritesFragment());
        FACTORIES.put(ScreenType.STATIONS, args -> new hu.torsalor.menetrend.ui.main.nearby.StationsFragment());
    }

    /** The fragment for the screen type, or null while none is registered. */
    public static InsetsFragment create(ScreenType type, Bundle arguments) {
        Factory factory = FACTORIES.get(type);
        return factory != null ? factory.create(arguments) : null;
    }
}
