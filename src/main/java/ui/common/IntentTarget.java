/*
 * A mutable holder pairing an Intent with a display label and a selected flag.
 */
package ui.common;

import android.content.Intent;

public class IntentTarget {

	public boolean selected;
	public String label;
	public Intent intent;

	public IntentTarget(Intent intent, String label, boolean selected) {
		this.intent = intent;
		this.label = label;
		this.selected = selected;
	}
}
