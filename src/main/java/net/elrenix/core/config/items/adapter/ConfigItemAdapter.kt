/*
 * Binds each ConfigItem to an item_config row through the quick adapter base.
 */
package net.elrenix.core.config.items.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.elrenix.core.R
import net.elrenix.core.editor.bean.ConfigItem

class ConfigItemAdapter(data: MutableList<ConfigItem>) : BaseQuickAdapter<ConfigItem, BaseViewHolder>(R.layout.item_config, data) {
    override fun convert(holder: BaseViewHolder, item: ConfigItem) {
        // id is used as a string resource for the title, and icon as a drawable resource.
        holder.setImageResource(R.id.icon, item.icon).setText(R.id.title, item.id)
    }
}
