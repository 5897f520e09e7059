/*
 * Single-method callback that receives a RecyclerView holder, the long-pressed child view and its
 * position, and returns a Boolean.
 */
package com.im.halochat.ui.chat.callback

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface OnChildLongClickListener {
    fun onChildLongClick(
        holder: RecyclerView.ViewHolder?,
        childView: View?,
        position: Int
    ): Boolean
}
