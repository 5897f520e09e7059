/*
 * Shows chat messages as a multi-type list in which each ChatItemBean's type field selects the
 * provider that lays it out. Message, file and image providers receive this adapter and the remove
 * listener, and tip providers receive neither. notifyItemLocalChanged coalesces refresh requests
 * on the main thread.
 */
package com.im.halochat.ui.chat.adapter

import android.os.Handler
import android.os.Looper
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.im.halochat.sdk.isMediaMessage
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.callback.OnChildLongClickListener
import com.im.halochat.ui.chat.item.ChatAddFriendTips
import com.im.halochat.ui.chat.item.ChatDestroyTips
import com.im.halochat.ui.chat.item.ChatMe
import com.im.halochat.ui.chat.item.ChatMeFile
import com.im.halochat.ui.chat.item.ChatMeImage
import com.im.halochat.ui.chat.item.ChatNewMessageTips
import com.im.halochat.ui.chat.item.ChatOther
import com.im.halochat.ui.chat.item.ChatOtherFile
import com.im.halochat.ui.chat.item.ChatOtherImage
import com.im.halochat.ui.chat.item.ChatSystemTips
import com.im.halochat.ui.chat.item.ChatTips
import com.im.halochat.ui.chat.item.ChatVideo
import com.im.halochat.ui.chat.item.CreateGroupTips
import com.im.halochat.ui.chat.item.OnItemRemoveListener

class ChatListAdapter(private val removeListener: OnItemRemoveListener) :
    BaseMultiItemAdapter<ChatItemBean>() {
    companion object{
        /**
         * This payload goes to notifyItemChanged for media messages, so their providers can
         * receive a partial update instead of a full rebind.
         */
        const val PAYLOAD_STATUS_UPDATE = "status_update"
    }

    /**
     * Stays null until setOnChildLongClickListener is called.
     */
    var mOnChildLongClickListener:OnChildLongClickListener?=null
    init {
        // A bean's type must be one of the ids registered here, 0 to 12; the registration order
        // does not matter.
        addItemType(0, ChatMe(this, removeListener))
            .addItemType(1, ChatOther(this, removeListener))
            .addItemType(2, ChatTips())
            .addItemType(3, ChatDestroyTips())
            .addItemType(4, ChatVideo())
            .addItemType(5, ChatNewMessageTips())
            .addItemType(6, ChatAddFriendTips())
            .addItemType(7, CreateGroupTips())
            .addItemType(8, ChatSystemTips())
            .addItemType(11, ChatMeFile(this,removeListener))
            .addItemType(12, ChatOtherFile(this,removeListener))
            .addItemType(9, ChatMeImage(this,removeListener))
            .addItemType(10, ChatOtherImage(this,removeListener))
            .onItemViewType { position, list ->
                list[position].type
            }
    }

    /**
     * Bound to the main looper, so delayed notifications run on the UI thread whatever thread
     * calls.
     */
    private val mNotifyHandler = Handler(Looper.getMainLooper())
    /**
     * Refreshes the item after a short delay, dropping any still pending refresh;
     * media messages only get the status payload.
     */
    fun notifyItemLocalChanged(position: Int) {
        // The handler drops every pending runnable, not just one for the same position. For
        // example, calls for positions 3 and 5 within 500 ms refresh only position 5.
        mNotifyHandler.removeCallbacksAndMessages(null)
        mNotifyHandler.postDelayed({
            // items[position] is read when the runnable runs, 500 ms later, so the position must
            // still be valid then.
            if(items[position].payloadType.isMediaMessage())notifyItemChanged(position, PAYLOAD_STATUS_UPDATE)else notifyItemChanged(position)
        }, 500)
    }

    fun setOnChildLongClickListener(onChildLongClickListener: OnChildLongClickListener){
        mOnChildLongClickListener=onChildLongClickListener
    }
}
