package common

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import ui.common.DialogCloseListener
import ui.common.TextCallback
import ui.common.TextInputConfirmListener

/**
 * Asks for a line of text, pre-filled with prefill; the entered text goes to the callback when
 * the confirm button (label button) is tapped.
 */
fun showInputDialog(context: Context, title: Int, message: Int, prefill: String, button: Int, callback: TextCallback) {
    val input = EditText(context)
    // One line only, so Enter cannot put a line break into the result.
    input.setSingleLine()
    input.setText(prefill)
    // Puts the cursor after the prefilled text, so typing adds to it.
    input.setSelection(prefill.length)
    // Only the positive button gets the callback; cancelling never calls it.
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setView(input)
        .setPositiveButton(button, TextInputConfirmListener(callback, input))
        .setNegativeButton(android.R.string.cancel, DialogCloseListener.instance)
        .show()
}

/** Whole metres as a bare number; callers add the unit. */
fun formatDistance(meters: Double): String = Math.round(meters).toString()

/** Names for a one-line title, in the collection's order. */
fun joinNames(names: Collection<String>): String = names.joinToString(", ")

/** A push payload value as a number; a missing or malformed value gives the default. */
fun getIntValue(data: Map<String, String>, key: String, defaultValue: Int): Int = data[key]?.toIntOrNull() ?: defaultValue

/**
 * Same as getIntValue for Long. A number outside the Long range also gives the default, because
 * toLongOrNull returns null.
 */
fun getLongValue(data: Map<String, String>, key: String, defaultValue: Long): Long = data[key]?.toLongOrNull() ?: defaultValue
