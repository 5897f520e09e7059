/*
 * Backs a group chat screen: it fetches a group's call media info and turns raw chat messages into
 * the screen's list of display items. getGroupMediaInfo and checkMediaStatus both lead to
 * getGroupMediaInfoById. That method matches the returned user ids against cached group members
 * and publishes a GroupMediaState through mState. changeMessageToChatItems builds the item list in
 * the background, inserting header, date, time-gap and new-message items between messages, and
 * hands the result to a callback on the main thread. It relies on state held by BaseChatViewModel:
 * mUserId, mTimesList, mState and mExceptionHandler.
 */
package com.im.halochat.ui.chat.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.im.halochat.R
import com.im.halochat.base.State
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.sdk.bean.ChatListBeanItem
import com.im.halochat.sdk.bean.MessageInfo
import com.im.halochat.sdk.bean.Messages
import com.im.halochat.sdk.isErrorMediaType
import com.im.halochat.sdk.isMlsSystemTips
import com.im.halochat.sdk.isSystemTips
import com.im.halochat.sdk.isTips
import com.im.halochat.sdk.isVideoOrAudio
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.call.bean.GroupMediaInfoBean
import com.im.halochat.ui.calls.bean.GroupInfo
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.bean.ChatUerKeys
import com.im.halochat.ui.chat.bean.ReplayMsgBean
import com.im.halochat.ui.chat.getChatType
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.Tools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupChatViewModel : BaseChatViewModel() {

    var isEncryption = "-1"

    class UserInfoSuccess(val msg: ChatUerKeys) : State()
    /**
     * Published by getGroupMediaInfoById. members holds the group members found for the media
     * info's user ids, in that order, and isVideo is true only when the media type is 1.
     */
    class GroupMediaState(
        val members : List<MemberListBean>,
        val isVideo : Boolean
    ) : State()

    fun getGroupMsg(gid: String) {

    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(receiveId: String) {

    }

    private var lastReqTime: Long = 0

    /**
     * Holds the last successful media info response; it is not reset when a request fails, and it
     * is cleared in onCleared.
     */
    var mediaInfoBean: GroupMediaInfoBean? = null
    fun getGroupMediaInfo(gid: String?) {
        // A null or empty group id starts no request and publishes no state.
        if (gid.isNullOrEmpty()) {
            return
        }
        getGroupMediaInfoById(gid)
    }

    private fun getGroupMediaInfoById(gid: String) {
        // requestData takes the fetch, a success handler and a failure handler; every outcome sets
        // mState to a GroupMediaState.
        viewModelScope.launch(Dispatchers.IO) {
            requestData({ ChatRpo.getGroupMediaInfo(gid) }, {
                mediaInfoBean = it
                if (it.user_ids.isNotEmpty()) {
                    // Members come from the cached group member list; a user id with no matching
                    // member is dropped. For example, ids [a, x, b] with cached members a and b
                    // yield [a, b].
                    val groupMemberList = ChatUserInfoHelper.getInstance().getGroupMember(gid)
                    val members = ArrayList<MemberListBean>()
                    if (groupMemberList?.isNotEmpty() == true) {
                        for (s in it.user_ids) {
                            val member = groupMemberList.firstOrNull() { it.member_uid == s }
                            if (member != null) {
                                members.add(member)
                            }
                        }
                    }
                    Log.e("getGroupMediaInfoById","size==============="+members.size)

                    mState.value = GroupMediaState(members, it.type == 1)
                }else{
                    // An empty user id list and a failed request (below) both publish an empty
                    // list with isVideo false.
                    mState.value = GroupMediaState(ArrayList(), false)
                    Log.e("getGroupMediaInfoById","size===============0")
                }
            }, {
                mState.value = GroupMediaState(ArrayList(), false)
            })
        }
    }

    fun pullMessage(
        chatId: String,
        needPullMsgIds: List<String>,
        loadOrRefresh: Boolean,
    ) {

    }

    /**
     * A message list with null or empty data does nothing.
     */
    public fun checkMediaStatus(message: Messages) {
        if (!message.data.isNullOrEmpty()) {
            // Runs in GlobalScope, so it is not cancelled when the ViewModel is cleared. Each
            // audio or video message starts its own request for its chatId, so three such messages
            // in one chat cause three fetches.
            GlobalScope.launch(Dispatchers.Default + mExceptionHandler) {
                message.data.forEach {
                    if (isVideoOrAudio(it.payloadType)) {
                        getGroupMediaInfo(it.chatId)
                    }
                }
            }
        }
    }

    fun getMessageStatus(
        messageInfo: MessageInfo,
        block: () -> Unit = {}
    ) {

    }

    fun sendEditMessage(
        chatId: String,
        uuid: String,
        chatItemBean: ChatItemBean,
        groupInfo: GroupInfo,
        linkMsgId: String,
        block: (ChatListBeanItem?, Long, Boolean, String,) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.Default) {

        }
    }

    fun changeMessageToChatItems(
        chatId: String,
        isHeadInsert: Boolean,
        isFirstScreen: Boolean,
        messages: List<ChatListBeanItem>,
        messageIds: MutableList<String>,
        memberList: List<MemberListBean>,
        originList : List<ChatItemBean>,
        block: (List<ChatItemBean>, Int) -> Unit,
    ) {
        GlobalScope.launch(Dispatchers.Default + mExceptionHandler) {
            // lastTime starts as today's date. A first message from today therefore does not count
            // as a day change; it only gets a "today" header through the branch for an empty list.
            var lastTime =
                Tools.timeFormat(
                    Tools.currentTime,
                    Tools.YMDFORMAT
                )
            val curTime =
                Tools.timeFormat(
                    Tools.currentTime,
                    Tools.YMDFORMAT
                )
            val chatItems = ArrayList<ChatItemBean>()
            var removeCount = 0
            // The caller's own member entry, matched by mUserId. When it is absent, the type 7
            // header below gets a group position of 0.
            val memberBean = memberList.firstOrNull { it.member_uid == mUserId }
            if (isFirstScreen) {
                // Reads the time stored for this chat. A missing key returns the current time, and
                // that value is not written back.
                var createTiem =
                    LocalDataHelper.getInstance(Constance.context)
                        .getLong(chatId, Tools.currentTime);
                // A stored value below 10,000,000,000 is replaced by the current time, and the
                // replacement is saved.
                if (createTiem < 10000000000L) {
                    createTiem = Tools.currentTime
                    LocalDataHelper.getInstance(Constance.context)
                        .putLong(chatId, Tools.currentTime)
                }
                Log.e("LocalDataHelper", "=====" + createTiem)
                // When isFirstScreen is set, four fixed items of types 5, 2, 3 and 7 come before
                // any message.
                chatItems.add(
                    ChatItemBean(
                        5,
                        "",
                        "",
                        0,
                        null,
                        null,
                        100003,
                        createTiem,
                        false,
                        0,
                        0,
                        false,
                        null,
                        false,
                        0
                    )
                )
                chatItems.add(
                    ChatItemBean(
                        2,
                        "",
                        msgStatus = MessageStatus.READED.getCode()
                    )
                )
                chatItems.add(
                    ChatItemBean(
                        3,
                        "",
                        msgStatus = MessageStatus.READED.getCode()
                    )
                )
                // The type 7 item carries the caller's group_position in memberUid, the number of
                // members with isRemoved == 0 in managerUid, and the name of the first member with
                // group_position 1.
                chatItems.add(
                    ChatItemBean(
                        7,
                        "",
                        msgStatus = MessageStatus.READED.getCode(),
                        memberUid = memberBean?.group_position ?: 0,
                        managerUid = memberList.count { it.isRemoved == 0 },
                        groupAdministratorName = memberList.firstOrNull { it.group_position == 1 }?.user_name,
                    )
                )
            }
            for (it in messages) {
                // MLS system tips are dropped completely: they get no labels and are not added to
                // messageIds.
                if (!isMlsSystemTips(it.payload_type)) {
                    // A message whose non-empty id is already in messageIds is skipped. Because
                    // messageIds is the caller's list and is appended to below, the check also
                    // works across successive calls.
                    if (messageIds.contains(it.message_id) && !it.message_id.isNullOrEmpty()) {
                        Log.d(
                            "TAG",
                            "changeMessageToItem: ========== ${it.message_id} , ${it.payload}"
                        )
                        continue
                    }
                    if (isErrorMediaType(it.payload_type)) {
                        continue
                    }
                    // 阅后即焚到期时间 > 当前时间 || read_at == 0(表示历史数据)
                    if (it.read_at + it.expire_duration > Tools.currentTime || it.read_at == 0L) {

                    } else {
                        continue
                    }
                    val createDay = Tools.timeFormat(
                        it.create_at,
                        Tools.YMDFORMAT
                    )
                    // On a new day, the header reads "today" when the message's date equals the
                    // current date, "yesterday" when Tools.isYesterday is true, and otherwise the
                    // date in MDYFORMAT. The header's timestamp is the message time, so the gap
                    // check below measures from it.
                    if (lastTime != createDay) {
                        lastTime = createDay

                        if (curTime == createDay) {
                            chatItems.add(
                                ChatItemBean(
                                    5,
                                    Constance.context.getString(R.string.today),
                                    "",
                                    0,
                                    null,
                                    null,
                                    0,
                                    it.create_at,
                                    false,
                                    0,
                                    0,
                                    false,
                                    null,
                                    false,
                                )
                            )
                        } else if (Tools.isYesterday(it.create_at)) {
                            chatItems.add(
                                ChatItemBean(
                                    5,
                                    Constance.context.getString(R.string.yesterday),
                                    "",
                                    0,
                                    null,
                                    null,
                                    0,
                                    it.create_at,
                                    false
                                )
                            )
                        } else {
                            chatItems.add(
                                ChatItemBean(
                                    5,
                                    Tools.timeFormat(
                                        it.create_at,
                                        Tools.MDYFORMAT
                                    ),
                                    "",
                                    0,
                                    null,
                                    null,
                                    0,
                                    it.create_at,
                                    false
                                )
                            )
                        }
                    } else if (chatItems.isEmpty()) {
                        chatItems.add(
                            ChatItemBean(
                                5,
                                Constance.context.getString(R.string.today),
                                "",
                                0,
                                null,
                                null,
                                0,
                                it.create_at,
                                false
                            )
                        )
                    }
                    // The new-message divider is added once, for the first unread message that is
                    // not a tip or system tip. Its text is stored in the shared mTimesList, so
                    // later calls add no further divider until that list no longer holds it.
                    if (it.status == MessageStatus.UNREAD.getCode() && !isTips(it.payload_type)
                        && !isSystemTips(it.payload_type)
                        && !mTimesList.contains(Constance.context.getString(R.string.new_message))
                    ) {
                        mTimesList.add(Constance.context.getString(R.string.new_message))

                        // If the last item is a type 5 label, such as a date header just added for
                        // this message, the divider takes its place.
                        if (chatItems.isNotEmpty() && chatItems[chatItems.size - 1].type == 5) {
                            chatItems.removeAt(chatItems.size - 1)
                        }
                        chatItems.add(
                            ChatItemBean(
                                5,
                                Constance.context.getString(R.string.new_message),
                                "",
                                0,
                                null,
                                null,
                                0,
                                it.create_at,
                                false
                            )
                        )
                    } else {
                        // If the list is empty, the gap is the raw create_at, which is above
                        // 60,000 for any real timestamp, so a time label is added.
                        var interval = it.create_at
                        if (chatItems.size > 0) {
                            interval = it.create_at - chatItems.get(chatItems.size - 1).timestamp
                        }
                        // A time label is added when more than 60 seconds separate the message
                        // from the previous item. For example, a previous item at 10:00:00 and a
                        // message at 10:00:45 give 45,000 ms and no label; a message at 10:01:30
                        // gives 90,000 ms and a label.
                        if (interval > 60 * 1000) {
                            chatItems.add(
                                ChatItemBean(
                                    5,
                                    Tools.getTimeFormat(
                                        it.create_at
                                    ),
                                    null,
                                    0,
                                    null,
                                    null,
                                    0,
                                    it.create_at,
                                    false
                                )
                            )
                        }
                    }

                    // Messages whose chat type is 7 add no item. Any date, divider or time label
                    // already added for them stays in the list.
                    if (getChatType(
                            it.payload_type,
                            it.category
                        ) == 7
                    ) {
                        //未添加的消息类型。
                        continue
                    }
                    val progress = getReadProgress(it)
                    // For category 0, the sender name comes from the locally stored "user_name"
                    // and the uid from getUid. Otherwise both come from owner_id. showHeader sees
                    // the items built so far.
                    val item = ChatItemBean(
                        getChatType(it.payload_type, it.category),
                        it.payload,
                        it.message_id,
                        changeUIStatus(it),
                        it.cli_msg_id,
                        if (it.category == 0) LocalDataHelper.getInstance(
                            Constance.context
                        )
                            .getString("user_name", "") else ChatUserInfoHelper.getInstance()
                            .getUserName(
                                it.owner_id
                            ),
                        it.payload_type,
                        it.create_at,
                        false,

                        showPost = showHeader(getUid(it.category, it.owner_id), chatItems),
                        uid = getUid(it.category, it.owner_id),
                        isReceived = true,
                        readAt = it.read_at,
                        progress = progress,
                        expire_id = it.id,
                        expire_duration = it.expire_duration,
                        replayLinkMsgId = it.link_msg_id,
                        replyHideMsgJson = if (it.link_msg_id.isNotEmpty()) getOtherReplyMsg(
                            it,
                            chatId
                        ) else null,
                    )

                    if (progress == 100) {
                        item.msgStatus == MessageStatus.READED.getCode()
                    }
                    chatItems.add(item)
                    // Records the id in the caller's list, so later pages skip this message.
                    if (!messageIds.contains(it.message_id)) {
                        messageIds.add(it.message_id)
                    }
                }
            }
            // When not building the first screen, the first item's time title is turned off.
            if (!isFirstScreen && chatItems.size > 0) {
                chatItems[0].showTimeTitle = false
            }
            // The callback always runs on the main thread, after the whole batch has been built.
            withContext(Dispatchers.Main) {
                block(chatItems, removeCount)
            }
        }
    }

    fun reSendMsg(chatItemBean: ChatItemBean, receiveId: String?, chatId: String) {

    }

    fun setReplyCount(chatId: String, linkMsgId: String): Long {
        return 0
    }

    public fun updateMessage(response: Any) {

    }

    public fun selectAndFixStatus(
        chatList: List<ChatItemBean>,
        msgId: String,
        block: (cliId: Int) -> Unit = {}
    ) {

    }

    public fun getOtherReplyMsg(
        messageInfo: ChatListBeanItem?,
        chatId: String
    ): ReplayMsgBean? {
        return null
    }

    fun storeLastVisibleMessageId(
        chatId: String?,
        mLastVisibleMessageId: Long = -1,
        isBottom: Boolean = false
    ) {
        // A null chatId does nothing. Otherwise refreshUnReadCount gets the default values -1 and
        // false unless the caller passes others.
        chatId?.let {
            viewModelScope.launch(Dispatchers.Default) {
                refreshUnReadCount(chatId, mLastVisibleMessageId, isBottom)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        mediaInfoBean = null
    }

    private fun getReadProgress(it: ChatListBeanItem): Int {
        val progress = 0
        return progress
    }

    public fun getUid(category: Int, uid: String?): String? {
        // Category 0 resolves to the locally stored "userId", or "" if none is stored; any other
        // category returns the given uid unchanged.
        return if (category == 0) LocalDataHelper.getInstance(Constance.context).getString(
            "userId", ""
        ) else uid
    }

    companion object {
        const val READ_PERMISSIONS_CODE = 102
        const val READ_PERMISSIONS_REQUEST_CODE = 104
    }
}
