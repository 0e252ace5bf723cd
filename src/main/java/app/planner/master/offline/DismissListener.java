/*
 * Dialog button listener that only dismisses its dialog; it keeps no state, so one shared instance
 * suffices.
 */
package app.planner.master.offline;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
