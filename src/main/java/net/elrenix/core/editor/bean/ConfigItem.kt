/*
 * Immutable option record; the adapter shows id as its title.
 */
package net.elrenix.core.editor.bean

class ConfigItem(val type: Int, val id: Int, val icon: Int, val value: String)
