/*
 * A shared, stateless listener that cancels the dialog whichever button was pressed, so the
 * dialog's cancel listener also runs.
 */
package ui.common;

import android.content.DialogInterface;

import org.jetbrains.annotations.NotNull;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

	public final static DialogCancelListener instance = new DialogCancelListener();

	@Override
	public final void onClick(@NotNull DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
