/*
 * Button listener for the licences dialog; it just dismisses the dialog, and one stateless
 * instance is shared by all of them.
 */
package hu.torsalor.menetrend.ui.secondary.about;

import android.content.DialogInterface;

public final class LicensesDismissListener implements DialogInterface.OnClickListener {

    public static final LicensesDismissListener instance = new LicensesDismissListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
