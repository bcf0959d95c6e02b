/*
 * Writes bitmaps as PNG files and resizes them by drawing the whole source, filtered and
 * stretched, into a new bitmap of the target size.
 */
package net.elrenix.core.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import java.io.File

object BitmapUtils {
    /**
     * use closes the stream even if compress throws; PNG ignores the quality of 100.
     */
    fun save(bitmap: Bitmap, file: File) = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

    /** Always a new bitmap, even at the same size, so the caller may recycle it. */
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        .also { Canvas(it).drawBitmap(bitmap, null, Rect(0, 0, width, height), Paint(Paint.FILTER_BITMAP_FLAG)) }
}
