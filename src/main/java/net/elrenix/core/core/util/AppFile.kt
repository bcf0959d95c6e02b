/*
 * Locates app files: getFileDir creates its folder on each call, and getOutputFile always returns
 * the same cache file.
 */
package net.elrenix.core.core.util

import android.content.Context
import java.io.File

object AppFile {
    fun getFileDir(context: Context, name: String) = File(context.filesDir, name).apply { mkdirs() }

    fun getOutputFile(context: Context) = File(context.cacheDir, "icon.png")
}
