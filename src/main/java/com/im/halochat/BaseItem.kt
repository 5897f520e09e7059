/*
 * Describes one list entry: its layout resource, span width, view type and payload, plus hooks for
 * binding, recycling, window attach and detach, and receiving its position and adapter.
 */
package com.im.halochat

import com.im.halochat.base.recyclerview.BaseAdapter
import com.im.halochat.base.recyclerview.BaseViewHolder

/**
 * list item 描述
 */
interface BaseItem<T> {

    val layoutRes: Int

    val spanCount: Int

    val itemType: Int

    val data: T

    fun onBind(holder: BaseViewHolder, pos: Int)

    fun setPos(pos: Int)

    fun onViewRecycled(holder: BaseViewHolder)

    fun onViewAttachedToWindow(holder: BaseViewHolder)

    fun onViewDetachedFromWindow(holder: BaseViewHolder)

    fun setAdapter(adapter: BaseAdapter)
}
