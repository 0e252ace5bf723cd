/*
 * Dialog button handler that dismisses the dialog it is attached to. It closes the dialog without
 * the cancel path, so a cancel listener set on the dialog is not invoked.
 */
package app.updates;

import android.content.DialogInterface;

import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(UpdateActivity.PackageCard packageCard) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
