/*
 * Opens a simple dialog about a package card's package, with its name as title, its description as
 * message, and a single OK button that dismisses it. A new dialog is created on each click.
 */
package app.updates;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;

public final class ShowDetailsClickListener implements View.OnClickListener {

    public final UpdateActivity.PackageCard card;

    public ShowDetailsClickListener(UpdateActivity.PackageCard packageCard) {
        this.card = packageCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpdateActivity.PackageCard packageCard = this.card;
        AlertDialog dialog = new AlertDialog.Builder(packageCard.activity).create();
        dialog.setTitle(packageCard.packageInfo.name);
        // description is a string resource id, resolved through the activity.
        dialog.setMessage(packageCard.activity.getString(packageCard.packageInfo.description));
        // -1 is DialogInterface.BUTTON_POSITIVE.
        dialog.setButton(-1, packageCard.activity.getString(R.string.button_ok), new DismissDialogListener(packageCard));
        dialog.show();
    }
}
