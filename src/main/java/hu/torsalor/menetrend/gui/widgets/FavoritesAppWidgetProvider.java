/*
 * Adds no behaviour of its own; all widget logic comes from FavoritesWidgetProvider.
 */
package hu.torsalor.menetrend.gui.widgets;

import app.widget.FavoritesWidgetProvider;

public final class FavoritesAppWidgetProvider extends FavoritesWidgetProvider {
}
