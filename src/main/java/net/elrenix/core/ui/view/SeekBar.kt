/*
 * SeekBar that exposes progress as value; ProgressBar clamps values outside the min and max set
 * here.
 */
package net.elrenix.core.ui.view

import android.content.Context
import android.util.AttributeSet

class SeekBar(context: Context, attrs: AttributeSet?) : android.widget.SeekBar(context, attrs) {
    var value: Int
        get() = progress
        set(value) {
            progress = value
        }

    fun setMinValue(min: Int) = setMin(min)

    fun setMaxValue(max: Int) = setMax(max)
}
