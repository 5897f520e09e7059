package com.im.halochat.ui.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.im.halochat.api.ApiService
import com.im.halochat.base.State
import com.im.halochat.net.ApiProxy
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.sdk.bean.ChatListBeanItem
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.bean.ChatUerKeys
import com.im.halochat.ui.chat.bean.EKBean
import com.im.halochat.ui.chat.bean.ReplayMsgBean
import com.im.halochat.ui.message.bean.MessageListBean
import com.im.halochat.ui.message.bean.UserInfo
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SingleChatViewModel : BaseChatViewModel() {
    fun getUserInfo(chatId: String, block: () -> Unit = {}) {
        val cacheInfo = ChatUserInfoHelper.getInstance().getUserInfo(chatId)
        if (cacheInfo == null) {
            viewModelScope.launch(Dispatchers.IO) {
                requestData({
                    ChatRpo.getUserInfo(chatId)
                }, {
                    val userInfo = UserInfo(
                        avatar = it.avatar,
                        name = it.name,
                        user_id = it.user_id,
                        username = it.username
                    )
                    ChatUserInfoHelper.getInstance().addUserInfo(chatId, userInfo)
                    block()
                }, {
                    block()
                })
            }
        } else {
            block()
        }

    }

    fun storeLastVisibleMessageId(
        chatId: String?,
        mLastVisibleMessageId: Long = -1L,
        isBottom: Boolean = false
    ) {
        if (chatId != null) {
            viewModelScope.launch(Dispatchers.Default) {
                refreshUnReadCount(chatId, mLastVisibleMessageId, isBottom)
            }
        }
    }

    fun reSendMsg(chatItemBean: ChatItemBean, targetId: String?, chatId: String) {


    }

    fun pullMessage(
        chatId: String,
        needPullMsgIds: List<String>,
        loadOrRefresh: Boolean,
    ) {
    }
    fun isUserInContract(uid: String ,block: (Boolean) -> Unit = {}) {
        viewModelScope.launch(Dispatchers.Default) {
        }
    }

    // Category 0 uses the logged-in user's id, otherwise the chat target's id
    private fun getUid(
        category: Int,
        messageListBean: MessageListBean?
    ) = if (category == 0) {
        LocalDataHelper.getInstance(Constance.context).getString("userId", "")
    } else {
        messageListBean?.targetId
    }

    private fun getOtherReplyMsg(
        messageInfo: ChatListBeanItem,
        chatId: String,
        messageListBean: MessageListBean?
    ): ReplayMsgBean? {
        return null
    }

    fun changeMessageToItem(
        chatId: String,
        isHeadInsert: Boolean,
        isFirstScreen: Boolean,
        messageListBean: MessageListBean?,
        messageIds: List<String>,
        messages: List<ChatListBeanItem>?,
        originList: List<ChatItemBean>,
        block: (List<ChatItemBean>, Int) -> Unit
    ) {
    }

    fun addUserToContract(chatId: String, messageListBean: MessageListBean?,block: (Long) -> Unit = {}) {
    }



    fun getUserKeyInfo(receiveId: String, onFinish: ((String) -> Unit)? = null) {
    }

    class FriendAddSuccess() : State()
    class UserInfoSuccess(val msg: ChatUerKeys) : State()

    fun updateMessage(response: Any) {

    }

    fun sendEditMessage(
        chatId: String,
        content: String,
        uuid: String,
        messageListBean: MessageListBean?,
        linkMsgId: String,
        block: (ChatListBeanItem, Long, String) -> Unit
    ) {
    }
    fun deleteMessage(chatId: String, clientId: String?) {


    }

    fun setReplyCount(chatId: String, linkMsgId: String): Long {
        return 0L
    }

    fun getUserHeader(chatId: String, block: (String) -> Unit = {}) {

    }

    fun setEK(targetId: String, ek: String, callback: (EKBean?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val objData = HashMap<String, Any>()
                objData["user_id"] = targetId
                objData["ek"] = ek
                val apiService = ApiProxy.getInstance().createApi(ApiService::class.java)
                val data = apiService.setEK(objData)
                if (data.code == 1) {
                    withContext(Dispatchers.Main) {
                        callback(data.data)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback(null)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }
}
