/*
 * Returns a File at the data URI's path, and throws if either is absent.
 */
package net.elrenix.core.image

import android.content.Intent
import java.io.File

object PickedImageUtils {
    fun getImageFile(intent: Intent) = File(intent.data!!.path!!)
}
