/*
 * Stateless dialog button handler that cancels the dialog it is attached to. Because it keeps no
 * state, one shared INSTANCE can serve every dialog.
 */
package app.updates;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
