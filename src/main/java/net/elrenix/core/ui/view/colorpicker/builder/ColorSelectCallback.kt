/*
 * Receives the dialog, the chosen colour and every chosen colour.
 */
package net.elrenix.core.ui.view.colorpicker.builder

import android.content.DialogInterface

fun interface ColorSelectCallback {
    fun onColorSelected(dialog: DialogInterface, selectedColor: Int, allColors: IntArray)
}
