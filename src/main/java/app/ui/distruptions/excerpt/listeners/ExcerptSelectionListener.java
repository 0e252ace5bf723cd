/*
 * Callback invoked with the RouteVariantExcerpt that was selected.
 */
package app.ui.distruptions.excerpt.listeners;

import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantExcerpt;

public interface ExcerptSelectionListener {

    void onExcerptSelected(RouteVariantExcerpt excerpt);
}
