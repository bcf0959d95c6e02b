/*
 * Paths of picked images: all clip items, else the data URI, else none.
 */
package net.elrenix.core.util

import android.content.Intent

object ImagePickUtil {
    fun getData(intent: Intent): List<String> =
        intent.clipData?.let { clip -> List(clip.itemCount) { clip.getItemAt(it).uri.path!! } } ?: listOfNotNull(intent.data?.path)
}
