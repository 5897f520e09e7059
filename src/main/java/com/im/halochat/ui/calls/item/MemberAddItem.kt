/*
 * Row holding a horizontal strip of member avatars. Each bind turns every bean in the list into a
 * MemberIconItem and shows them in a nested RecyclerView. The same adapter is kept for the life of
 * this item.
 */
package com.im.halochat.ui.calls.item

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.im.halochat.BaseItem
import com.im.halochat.R
import com.im.halochat.base.recyclerview.BaseAdapter
import com.im.halochat.base.recyclerview.BaseItemImpl
import com.im.halochat.base.recyclerview.BaseViewHolder
import com.im.halochat.ui.calls.bean.AddressListBean

class MemberAddItem(private val list: MutableList<AddressListBean>) :
    BaseItemImpl<MutableList<AddressListBean>>(list, R.layout.item_member_add, 3) {
    val items = mutableListOf<BaseItem<*>>()
    private val iconAdapter: BaseAdapter by lazy { BaseAdapter(items) }
    override fun onBind(holder: BaseViewHolder, pos: Int) {
        holder?.getRecyclerView(R.id.recycler_icon)?.also {
            // Cleared before refilling so that repeated binds, or changes to the shared list,
            // don't stack duplicate icons.
            items.clear()
            list.forEach {
                items.add(MemberIconItem(it))
            }
            iconAdapter.data = items
            it.adapter = iconAdapter
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
        }
    }
}
