/*
 * Adapts an ActionCallback into a dialog click listener. Every click runs the callback, whichever
 * button was pressed.
 */
package ui.common;

import android.content.DialogInterface;

public final class CallbackClickListener implements DialogInterface.OnClickListener {

	public final ActionCallback callback;

	public CallbackClickListener(ActionCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		callback.execute();
	}
}
