/*
 * Click handler for a package card's alternative action. Like ActionClickListener, it calls the
 * card's confirmRemove and ignores the clicked view.
 */
package app.updates;

import android.view.View;

import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;

public final class AltActionClickListener implements View.OnClickListener {

    public final UpdateActivity.PackageCard card;

    public AltActionClickListener(UpdateActivity.PackageCard packageCard) {
        this.card = packageCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.card.confirmRemove();
    }
}
