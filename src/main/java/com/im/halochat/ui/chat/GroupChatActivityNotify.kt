/*
 * Updates the group chat screen when a message arrives. It refreshes the reply count of the linked
 * message, may append a "new message" marker row and notify the adapter, and re-arms a delayed
 * task. For system tip messages it also reloads the chat data. mChatList must be non-empty, since
 * its last item is read without a check.
 */
package com.im.halochat.ui.chat

import android.util.Log
import com.im.halochat.R
import com.im.halochat.sdk.bean.MessageInfo
import com.im.halochat.sdk.isSystemTips
import com.im.halochat.ui.chat.viewmodel.GroupChatViewModel
import com.im.halochat.utils.Tools

internal fun GroupChatActivity.notifyMessage(messageInfo: MessageInfo, model: GroupChatViewModel?) {
    Log.e("viewSetting", "notify--->>$messageInfo")
    notifyReplyCount(
        model?.setReplyCount(mChatId, messageInfo.linkMsgId) ?: 0,
        messageInfo.linkMsgId
    )
    // a "new message" remind item is added unless the last item is from the same hour and within a minute
    ((Tools.timeFormat(
        mChatList[mChatList.size - 1].timestamp,
        Tools.YMDHFORMAT
    ) == Tools.timeFormat(
        Tools.currentTime,
        Tools.YMDHFORMAT
    ) && messageInfo.createdAt - mChatList[mChatList.size - 1].timestamp <= 60 * 1000L))
        .let {
            if (!it) {
                mChatList.add(
                    ChatItemBean(
                        5,
                        getString(R.string.new_message),
                        "",
                        timestamp = Tools.currentTime,
                        isSelf = false
                    )
                )
                mAdapter.notifyItemInserted(mChatList.size - 1)
            }
            // This refreshes only the last item, or the last two when a marker row was just
            // appended. For example, with 10 items after an insert, it refreshes positions 8 and
            // 9.
            mAdapter.notifyItemRangeChanged(
                mChatList.size - if (it) 1 else 2,
                if (it) 1 else 2
            )
        }
    // Removing before posting keeps a single pending run, so the task fires DELAY_TIME after the
    // latest message.
    mHandler.removeCallbacks(mRunnable)
    mHandler.postDelayed(mRunnable, DELAY_TIME)
    if (messageInfo.payloadType.isSystemTips()) {
        Log.e("viewSetting", "notify---->>initData")
        initData()
        // Types 204 and 210 additionally refresh the settings details after the data reload.
        if (messageInfo.payloadType == 204
            || messageInfo.payloadType == 210
        ) {
            getSettingDetails()
        }
    }
}
