/*
 * Button listener for the legal-document dialogs; it just dismisses the dialog, and one stateless
 * instance is shared by all of them.
 */
package hu.torsalor.menetrend.ui.secondary.about;

import android.content.DialogInterface;

public final class LegalDismissListener implements DialogInterface.OnClickListener {

    public static final LegalDismissListener instance = new LegalDismissListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
