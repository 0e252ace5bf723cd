/*
 * A callback with no arguments and no result, run by CallbackClickListener on a dialog click.
 */
package ui.common;

public interface ActionCallback {

	void execute();
}
