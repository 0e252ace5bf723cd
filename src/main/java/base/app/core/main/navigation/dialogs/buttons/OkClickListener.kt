package base.app.core.main.navigation.dialogs.buttons

import android.content.DialogInterface

/** A dialog's OK button: closes the dialog. */
object OkClickListener : DialogInterface.OnClickListener {
    /**
     * which is ignored, so every button given this listener just closes the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
