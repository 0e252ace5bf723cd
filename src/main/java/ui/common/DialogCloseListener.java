/*
 * A shared, stateless listener that, like DialogCancelListener, calls cancel rather than dismiss
 * on the dialog for any button.
 */
package ui.common;

import android.content.DialogInterface;

public final class DialogCloseListener implements DialogInterface.OnClickListener {

	public final static DialogCloseListener instance = new DialogCloseListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
