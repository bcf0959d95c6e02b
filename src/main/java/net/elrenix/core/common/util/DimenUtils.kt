/*
 * Converts dp to pixels with the system density and reads colour resources.
 */
package net.elrenix.core.common.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import androidx.core.content.ContextCompat
import net.elrenix.core.R

object DimenUtils {
    /**
     * Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 5 px.
     */
    fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun tintList(color: Int): ColorStateList = ColorStateList.valueOf(color)

    fun getDefaultColor(context: Context) = ContextCompat.getColor(context, R.color.colorAccent)
}
