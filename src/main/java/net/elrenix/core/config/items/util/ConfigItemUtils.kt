/*
 * Builds a ConfigItem from its four fields, passing them through unchanged.
 */
package net.elrenix.core.config.items.util

import net.elrenix.core.editor.bean.ConfigItem

object ConfigItemUtils {
    fun buildConfig(type: Int, id: Int, icon: Int, value: String) = ConfigItem(type, id, icon, value)
}
