/*
 * Base for list items: it holds the payload, layout, view type and span count, and it remembers
 * the adapter and position set during binding. The shorter constructors default the type to 0 and
 * the span to 1, and the layout to 0 when none is given. notifyItem and notifyRemoveItem do
 * nothing until the item has been bound. Once bound, they look up the item's current index in the
 * adapter's data before notifying.
 */
package com.im.halochat.base.recyclerview

import com.im.halochat.BaseItem

abstract class BaseItemImpl<T>  (override val data: T,
                                 override val layoutRes: Int,
                                 override val itemType: Int,
                                 override val spanCount: Int
) : BaseItem<T> {

    constructor(data: T) : this(data,0,NORMAL_ITEM_TYPE,1)

    constructor(data: T,layoutRes: Int) : this(data,layoutRes,NORMAL_ITEM_TYPE,1)

    constructor(data: T,layoutRes: Int,itemType: Int) : this(data,layoutRes,itemType,1)

    companion object {
        /**常规类型 */
        private const val NORMAL_ITEM_TYPE = 0
    }

    private var boundAdapter: BaseAdapter? = null
    private var boundPos: Int = -1

    fun getAdapter(): BaseAdapter? {
        return boundAdapter
    }

    fun getPos(): Int {
        return boundPos
    }

    fun notifyItem(positionOld: Int) {
        if (boundPos != -1 && boundAdapter != null) {
            // The stored position may be out of date after inserts or moves. indexOf gives the
            // real index, or -1 if the item is gone. 0 is used only when the adapter's data is
            // null.
            val index = boundAdapter?.data?.indexOf(this) ?: 0

            if (boundPos != index){
                boundPos = index
            }
            boundAdapter?.notifyItemChanged(boundPos)
        }
    }

    fun notifyRemoveItem() {
        if (boundPos != -1 && boundAdapter != null) {

            val index = boundAdapter?.data?.indexOf(this) ?: 0
            if (boundPos != index) {
                boundPos = index
            }
            // The item leaves the list before notifyItemRemoved, so the adapter's count already
            // matches when RecyclerView asks for it.
            boundAdapter?.data?.remove(this)
            boundAdapter?.notifyItemRemoved(boundPos)
        }
    }

    override fun setAdapter(adapter: BaseAdapter){
        this.boundAdapter = adapter
    }

    override fun setPos(pos: Int){
        this.boundPos = pos
    }

    /**
     * These hooks do nothing by default; BaseAdapter calls them, and subclasses override them as
     * needed.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
    }

}
