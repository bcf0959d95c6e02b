/*
 * An alert builder with a single text field whose content goes to the positive callback.
 */
package net.elrenix.core.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

class InputDialog(context: Context) : AlertDialog.Builder(context) {
    interface Callback {
        fun onInput(dialog: Dialog, input: String)
    }

    private val editText = EditText(context).also { setView(it) }

    fun setDefaultText(text: String) = editText.setText(text)

    fun setPositiveButton(textId: Int, callback: Callback): AlertDialog.Builder =
        setPositiveButton(textId) { dialog, _ -> callback.onInput(dialog as Dialog, editText.text.toString()) }
}
