/*
 * Assembles an alert dialog that holds a ColorPickerView above a hex text field, and passes the
 * picker's colour to the positive callback. The setters only record settings and return the
 * builder for chaining; build creates the dialog, and button colours are applied when it shows.
 */
package net.elrenix.core.ui.view.colorpicker.builder

import android.content.Context
import android.content.DialogInterface.*
import android.graphics.Color
import android.text.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import net.elrenix.core.common.util.DimenUtils
import net.elrenix.core.ui.view.colorpicker.ColorPickerView

class ColorPickerBuilder private constructor(context: Context) {
    companion object {
        fun create(context: Context) = ColorPickerBuilder(context)
    }

    private val picker = ColorPickerView(context)
    /**
     * This field is public so callers can fill it; setInitialColor never writes to it, and touches
     * on the picker never update it.
     */
    val colorEdit = EditText(context)
    private var buttonColor: Int? = null
    private val builder = AlertDialog.Builder(context).setView(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(picker, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(240)))
        addView(colorEdit)
    })

    init {
        colorEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each edit is parsed in full; text that Color.parseColor rejects, such as a
                // half-typed code, leaves the picker's colour as it was.
                runCatching { Color.parseColor(s.toString()) }.onSuccess { picker.color = it }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    fun setTitle(titleId: Int) = apply { builder.setTitle(titleId) }

    fun setInitialColor(color: Int) = apply { picker.color = color }

    fun setStyle(style: ColorPickerView.ColorPickerStyle) = apply { picker.style = style }

    fun setAlphaEnabled(enabled: Boolean) = apply { picker.alphaEnabled = enabled }

    fun setButtonColor(color: Int) = apply { buttonColor = color }

    fun setPositiveButton(textId: Int, callback: ColorSelectCallback) = apply {
        // allColors always holds just this one colour, and the dialog's own positive handling
        // still dismisses it after the callback.
        builder.setPositiveButton(textId) { dialog, _ -> callback.onColorSelected(dialog, picker.color, intArrayOf(picker.color)) }
    }

    fun setNeutralButton(textId: Int, listener: OnClickListener?) = apply { builder.setNeutralButton(textId, listener) }

    fun setNegativeButton(textId: Int, listener: OnClickListener?) = apply { builder.setNegativeButton(textId, listener) }

    fun build(): AlertDialog = builder.create().apply {
        // getButton has nothing to return before the dialog is shown, so the colour is set on
        // show; with no button colour set, nothing changes.
        setOnShowListener { buttonColor?.let { color -> intArrayOf(BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL).forEach { getButton(it).setTextColor(color) } } }
    }
}
