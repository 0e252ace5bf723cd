/*
 * A dialog click listener that, whichever button was pressed, passes the EditText's content to the
 * callback as a String.
 */
package ui.common;

import android.content.DialogInterface;
import android.widget.EditText;

public final class TextInputConfirmListener implements DialogInterface.OnClickListener {

	public final TextCallback callback;
	public final EditText input;

	public TextInputConfirmListener(TextCallback callback, EditText input) {
		this.callback = callback;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The text is read at click time rather than at construction, so edits made after the
		// listener was created are included.
		callback.onTextEntered(input.getText().toString());
	}
}
