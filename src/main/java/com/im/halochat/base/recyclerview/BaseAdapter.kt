/*
 * Drives a RecyclerView from a list of BaseItem objects, each of which supplies its own layout,
 * view type and binding. getItemViewType records each item's layout under its type, so that
 * onCreateViewHolder, which receives only the type, can inflate that layout. Binding and the
 * attach, detach and recycle callbacks go to the item at the holder's position. Listeners set on
 * the adapter are read by BaseViewHolder when a view is tapped.
 */
package com.im.halochat.base.recyclerview

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.im.halochat.BaseItem

open class BaseAdapter(var data: MutableList<BaseItem<*>>?)
    : RecyclerView.Adapter<BaseViewHolder>(){

    /**layout缓存map */
    protected val layoutRes = SparseIntArray()

    var itemClickListener: OnItemClickListener? = null
    var itemLongClickListener: onItemLongClickListener? = null

    private var recyclerView: RecyclerView? = null
    var itemCardClickListener: OnItemCardClickListener? = null

    fun attachRecyclerView(root: RecyclerView) {
        this.recyclerView = root
    }

    override fun getItemViewType(position: Int): Int {

        val item = data?.get(position)

        if (item != null) {
            val itemType = item.itemType

            // Items that share a type must share a layout, because a later put for the same type
            // replaces the earlier layout.
            layoutRes.put(itemType,item.layoutRes)

            return itemType
        }

        // Reached when data is null or holds null at this position, and no layout is registered
        // for this type.
        return -1
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {

        // 加载ViewHolder视图
        val layout = layoutRes.get(viewType)

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(layout, viewGroup, false)

        val baseViewHolder = BaseViewHolder(view)
        // The holder keeps the adapter so that its click handlers can read the listeners and the
        // data at click time.
        baseViewHolder.setAdapter(this)
        // setNeedAddItemClick affects only holders created after it is called, so call it before
        // the list is first laid out.
        if (isNeedAddItemClick) {
            baseViewHolder.addOnItemClickListener()
        }

        return baseViewHolder
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, pos: Int) {
        data?.get(pos)?.run {
            // Each bind refreshes the item's stored adapter and position, which BaseItemImpl then
            // uses for notifyItem and notifyRemoveItem.
            setAdapter(this@BaseAdapter)
            setPos(pos)
            onBind(baseViewHolder, pos)
        }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun notifyItemChange(item: BaseItem<*>) {
        // indexOf uses equals, so only the first equal item in the list is refreshed.
        val index = data?.indexOf(item) ?: -1
        if (index != -1) {
            this.notifyItemChanged(index)
        }
    }

    private var isNeedAddItemClick = true

    fun setNeedAddItemClick(needAddItemClick: Boolean) {
        isNeedAddItemClick = needAddItemClick
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // layoutPosition can be -1 or out of date after the data changes, so the range check stops
        // get from throwing.
        val pos = holder.layoutPosition
        if ((data?.size ?: 0) > pos && pos >= 0) {
            data?.get(pos)?.run {
                onViewAttachedToWindow(holder)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val pos = holder.layoutPosition
        if ((data?.size ?: 0) > pos && pos >= 0) {
            data?.get(pos)?.run {
                onViewDetachedFromWindow(holder)
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val pos = holder.layoutPosition
        if ((data?.size ?: 0) > pos && pos >= 0) {
            data?.get(pos)?.run {
                onViewRecycled(holder)
            }
        }
    }

    interface OnItemCardClickListener{
        fun onItemCardClick(item: BaseItem<*>?, v: View, pos: Int)
    }
    interface OnItemClickListener{
        fun onItemClick(item: BaseItem<*>?, v: View, pos: Int)
    }
    interface onItemLongClickListener {
        fun onItemLongClick(item: BaseItem<*>?, v: View, pos: Int): Boolean
    }
}
