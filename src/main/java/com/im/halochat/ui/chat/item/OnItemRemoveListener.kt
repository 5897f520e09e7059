/*
 * Callback reporting that the item at a given position was removed.
 */
package com.im.halochat.ui.chat.item

interface OnItemRemoveListener {
    fun onItemRemoved(position: Int)
}
