/*
 * Click handler that forwards a tap on a package card's action to that card's confirmRemove. It
 * keeps only the card and ignores the clicked view.
 */
package app.updates;

import android.view.View;

import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;

public final class ActionClickListener implements View.OnClickListener {

    public final UpdateActivity.PackageCard card;

    public ActionClickListener(UpdateActivity.PackageCard packageCard) {
        this.card = packageCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.card.confirmRemove();
    }
}
