/*
 * Screenshots a view and toggles its visibility.
 */
package net.elrenix.core.common.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewUtils {
    /**
     * The view must be laid out first, because a zero width or height makes createBitmap throw.
     */
    fun captureView(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
