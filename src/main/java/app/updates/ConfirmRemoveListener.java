/*
 * Dialog confirm handler that removes all of a package card's packages through the activity's
 * content manager and then rebinds the card's info. The order matters: the rebind must run after
 * the removal for the card to show the state that follows it.
 */
package app.updates;

import android.content.DialogInterface;

import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;

public final class ConfirmRemoveListener implements DialogInterface.OnClickListener {

    public final UpdateActivity.PackageCard card;

    public ConfirmRemoveListener(UpdateActivity.PackageCard packageCard) {
        this.card = packageCard;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        UpdateActivity.PackageCard packageCard = this.card;
        packageCard.activity.contentManager.removePackages(packageCard.packages);
        packageCard.bindInfo();
    }
}
