/*
 * A multi-choice alert builder whose OK button keeps the dialog open until the number of ticked
 * choices is in range.
 */
package net.elrenix.core.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class ChoiceDialog(context: Context) : AlertDialog.Builder(context) {
    private var minSelect = 0
    private var maxSelect = Int.MAX_VALUE
    private var checked = BooleanArray(0)

    fun setChoices(choices: List<String>) {
        // The dialog writes each tick into this array, so the empty listener is enough and show
        // can count the ticks; calling this again clears them.
        checked = BooleanArray(choices.size)
        setMultiChoiceItems(choices.toTypedArray(), checked) { _, _, _ -> }
    }

    fun setMinSelect(count: Int) {
        minSelect = count
    }

    fun setMaxSelect(count: Int) {
        maxSelect = count
    }

    /** OK closes it only with minSelect to maxSelect choices checked. */
    override fun show(): AlertDialog {
        setPositiveButton(android.R.string.ok, null)
        setNegativeButton(android.R.string.cancel, null)
        return super.show().apply {
            // Replacing the listener after show skips the default dismiss; with a range of 2..3,
            // one or four ticks keep the dialog open and three close it.
            getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                if (checked.count { it } in minSelect..maxSelect) dismiss()
            }
        }
    }
}
