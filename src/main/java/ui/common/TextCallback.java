/*
 * Receives the text a user entered. TextInputConfirmListener calls it with the field's content.
 */
package ui.common;

public interface TextCallback {

	void onTextEntered(String text);
}
