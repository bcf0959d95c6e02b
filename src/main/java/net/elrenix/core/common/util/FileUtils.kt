/*
 * Thin File wrappers; createDir returns true only when it made the folder now.
 */
package net.elrenix.core.common.util

import java.io.File

object FileUtils {
    fun join(dir: File, name: String) = File(dir, name)

    fun createDir(dir: File) = dir.mkdirs()

    fun fromPath(path: String) = File(path)

    fun getDisplayPath(file: File): String = file.absolutePath
}
