/*
 * Formats colours as hex; for example, Color.RED gives FFFF0000.
 */
package net.elrenix.core.util

object ColorUtils {
    /** The colour's ARGB as eight hex digits. */
    fun toHex(color: Int) = String.format("%08X", color)
}
