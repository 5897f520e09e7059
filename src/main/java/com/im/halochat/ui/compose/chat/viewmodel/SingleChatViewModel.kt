package com.im.halochat.ui.compose.chat.viewmodel

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.isAccept
import com.im.halochat.sdk.isEndCall
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.bean.UserState
import com.im.halochat.sdk.event.ChatMediaCallEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.call.bean.UserMediaInfoBean
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.chat.chatWidgets.detectMention
import com.im.halochat.ui.compose.repository.UserRepository
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SingleChatViewModel — ViewModel cho CHAT ĐƠN (Người ↔ Người).
 *
 * Kế thừa BaseChatViewModel, implement thêm:
 * - [ChatUserEvent]: nhận sự kiện profile, trạng thái user, block/unblock user
 * - [ChatMediaCallEvent]: nhận sự kiện cuộc gọi
 *
 * @see BaseChatViewModel - class cha chứa logic dùng chung
 */
class  SingleChatViewModel : BaseChatViewModel(), ChatUserEvent, ChatMediaCallEvent {

    private val TAG = "SingleChatViewModel"
    /** Có phải bạn bè không? */
    private val _isFriend = mutableStateOf(true)
    val isFriend: State<Boolean> = _isFriend

    var userInfoBean: UserInfoBean? by mutableStateOf(null)

    var userInfo: UserInfo? by mutableStateOf(null)

    var sessionUsername: String by mutableStateOf("")

    var isFromUserDetail: Boolean by mutableStateOf(false)

    /** Tracked block state — updated from checkBlockedStatus and blockUserListUpdate */
    var isBlockedByMe: Boolean by mutableStateOf(false)

    internal val _session_list = mutableStateListOf<GroupInfoBean>()
    val session_list: List<GroupInfoBean> = _session_list

    var mediaInfoBean: UserMediaInfoBean? by mutableStateOf(null)
    val membersMediaList: SnapshotStateList<String> = mutableStateListOf()

    init {
        // Lắng nghe event từ UserRepository
        viewModelScope.launch {
            // Each repository event is handled by a collector bound to this instance. Collection
            // stops when viewModelScope is cancelled.
            UserRepository.events.collect(SingleChatViewModelUserEventCollector(this@SingleChatViewModel))
        }
        // These registrations must stay paired with the removals in onCleared, so the message
        // manager does not keep calling a cleared ViewModel.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setUserEvent(this)
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setMediaCallEvent(this)
    }

    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeUserEvent(this)
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeMediaEvent(this)
    }

    /**
     * Cập nhật inputStatus theo user của session:
     * - user bị xoá → -1
     * - còn lại → 1 (active)
     * Sau đó tải lại thông tin media.
     */

    fun setSendStatus(session:Session){
        // The early return keeps the blocked status (-2) from being replaced by the deleted (-1)
        // or active (1) status. Anything that wants to unblock must clear isBlockedByMe first.
        if (isBlockedByMe) return   // don't override blocked status
        setInputStatus(if (UserUtils.isDelete(session.user_info)) -1 else 1)
        getMediaInfoById(session)
    }
    fun restoreInputStatus() {
        // This flag is cleared before setSendStatus runs. Otherwise its early return would leave
        // the input stuck at -2.
        isBlockedByMe = false
        val session = sessionBean
        if (session != null) {
            setSendStatus(session)
        }
    }
    /**
     * Kiểm tra trạng thái blocked của user VỚI user này (nhanh, từ cache).
     * Kết quả được lưu vào [isBlockedByMe] và cập nhật inputStatus.
     * Đồng thời chạy kiểm tra tiếp ở background.
     */
    fun checkBlockedStatus(targetUid: String) {
        if (targetUid.isEmpty()) return
        // Nhanh: kiểm tra trong cache local trước
        val userInfo = UserCache.get(targetUid)
        // A user missing from the cache counts as not blocked. Only is_blocked == 1 blocks.
        val blocked = userInfo?.is_blocked == 1
        isBlockedByMe = blocked
        if (blocked) {
            setInputStatus(-2)
        } else if (inputStatus == -2) {
            restoreInputStatus()
        }
        // async: kiểm tra tiếp trên IO
        viewModelScope.launch(Dispatchers.IO) {
            checkBlockedStatusJob(targetUid)
        }
    }

     fun getSessionUserInfo(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The work switches straight back to Main, so sessionUserInfoUpdate runs on the main
            // thread.
            withContext(Dispatchers.Main) {
                checkFriendUpdateSession(userId)
            }
        }
    }

    /**
     * Kiểm tra có phải bạn bè không.
     * Nếu không phải bạn → gọi getUserInfo.
     */
     fun checkFriend( userId: String) {
        if (userId.isEmpty()) return
        getSessionUserInfo(userId)

         // This block and the fetchUserCard and fetchUserGroupRelation jobs run in parallel. Nothing sets
         // the order in which they finish.
         viewModelScope.launch(Dispatchers.IO) {
            try {
                // gọi suspend function
                val basicUserModel = async{checkFriendAddDeferred(userId)}

                val friendRes = basicUserModel.await() as ReqResult
                if (friendRes.code == 0 && friendRes.data.isNotEmpty()) {
                    val data = friendRes.data
                    val map: Map<String, Int>? = try {
                        GsonBuilder().create().fromJson(data, object : TypeToken<Map<String, Int>>() {}.type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    // A missing key or unparsable data gives category 0. Only category 1 counts as
                    // a friend, so any error ends up as "not friend".
                    val category = map?.get("category") ?: 0

                    _isFriend.value = category == 1
                } else {
                    _isFriend.value = false
                }

                // Extra user info is fetched only for non-friends.
                if (!_isFriend.value) {
                    getUserInfo(userId)
                }
            } catch (e: Exception) {
                ToastUtil.show(e.message.toString())
                e.printStackTrace()
            }
        }

        viewModelScope.launch(Dispatchers.IO) { fetchUserCard(userId, this@SingleChatViewModel) }

        viewModelScope.launch(Dispatchers.IO) { fetchUserGroupRelation(userId, this@SingleChatViewModel) }

    }

    fun showGreetingCard():Boolean{
        val session = sessionBean
        // The greeting card shows only for an empty chat with a peer who is neither deleted nor
        // blocked.
        return !UserUtils.isDelete(session?.user_info)&&messages.isEmpty()&&!isBlockedByMe
    }

    /**
     * Kiểm tra có nên hiện MessageRequestCard không.
     * Điều kiện:
     * 1. Không phải bạn bè (isFriend == false)
     * 2. Chưa isDelete status
     * 3. Chưa nhắn tin trước — check qua messages với owner_id == current user
     * 4. Đã có tin nhắn từ user kia trước đó (có greeting)
     */
    fun showMsrCark(): Boolean {
        // The request card needs a non-friend, non-deleted peer, no message owned by the current
        // user, and at least one message.
        if (isFriend.value || UserUtils.isDelete(sessionBean?.user_info)) return false
        // Đã nhắn tin rồi → không hiện card
        if (messages.any { it.owner_id == HaloUtils.getUserId() }) return false
        // Có ít nhất 1 tin greeting từ user kia
        return messages.isNotEmpty()
    }

    /**
     * Lấy thông tin user ở background.
     */
     fun getUserInfo(userId: String) {
       viewModelScope.launch(Dispatchers.IO) {
           checkFriendFetch(userId)
       }
         viewModelScope.launch(Dispatchers.IO) {
           checkFriendUpdateSession(userId)
       }
    }

    /**
     * Nhận event UserProfile của user đang chat.
     * Cập nhật avatar của sessionBean và sessionUsername.
     */
    override fun userProfile(map: Map<String, Any>) {
        // Profile events for any other user are ignored. Only the peer of this single chat, taken
        // from chat_id, is applied.
        if (map.containsKey("user_id") && map["user_id"]== SessionUtils.getSingleUerId(chat_id)){
           val userInfoBean= JSONUtil.toBean<UserInfoBean?>((JSONUtil.toJson(map)), object : TypeToken<UserInfoBean>() {}.type)
            if (userInfoBean!=null && sessionBean!=null) {
                map.forEach { (key, s) ->
                    if (s != null) {
                        when(key){
                            "avatar"->{
                                // sessionBean is replaced with a copy rather than changed in
                                // place, so its state holder gets a new value.
                                sessionBean=sessionBean!!.copy(avatar = userInfoBean.avatar)
                            }
                            "username"->{
                                sessionUsername=userInfoBean.username?:""
                            }
                        }
                    }
                }
                viewModelScope.launch(Dispatchers.IO) {
                   updateSessionDisplayName(userInfoBean, this@SingleChatViewModel)
                }
            }
        }
    }

    override fun userStateChanged(user_state: UserState) {
        // Status changes for other users are dropped by comparing the chat id built from their
        // user id.
        if (chat_id!=SessionUtils.getChatId(user_state.user_id?:""))return

        viewModelScope.launch(Dispatchers.Main) {
            val session= sessionBean?:return@launch
            session.user_info?.state=user_state.status
        }
    }

    /**
     * Cập nhật trạng thái block khi nhận danh sách block mới.
     *
     * Target của chat đơn luôn là user kia.
     *
     * Các trường hợp:
     * 1. chat_id hoặc uid của user kia có trong danh sách:
     *    → Set inputStatus = -2, isBlockedByMe = true
     *
     * 2. Không còn trong danh sách mà đang bị block:
     *    → Reset về trạng thái bình thường
     */
    override fun blockUserListUpdate(result: List<String>) {
        super.blockUserListUpdate(result)

        val targetUid = SessionUtils.getSingleUerId(chat_id)
        Log.d(TAG, "blockUserListUpdate: result=$result, chat_id=$chat_id, targetUid=$targetUid")

        // Có phần tử nào trong list ứng với chat_id hiện tại không
        val blockedByChatId = result.any { SessionUtils.getChatId(it) == chat_id }
        // uid của user kia có trong list không
        val blockedByUid = result.contains(targetUid)

        Log.d(TAG, "blockUserListUpdate: blockedByChatId=$blockedByChatId, blockedByUid=$blockedByUid, isBlockedByMe=$isBlockedByMe")

        // A match on either the chat id or the peer uid counts as a block, so either form of entry
        // in the list disables input.
        if (blockedByChatId || blockedByUid) {
            // Bị block → disable input
            isBlockedByMe = true
            setInputStatus(-2)
            Log.d(TAG, "blockUserListUpdate: -> BLOCKED")
        } else if (isBlockedByMe) {
            // Không còn ai block → restore
            restoreInputStatus()
            Log.d(TAG, "blockUserListUpdate: -> RESTORED")
        }
    }

    fun getMediaInfoById( session: Session){
        viewModelScope.launch(Dispatchers.IO) {
           mediaInfoByIdTask(session, this@SingleChatViewModel)
       }

    }

    override fun mediaCallStatusChanged(mediaCallStatusChanged: MediaCallStatusChanged) {
        // Media info is reloaded only when a call in this chat ends or is accepted. Other
        // operation types do not trigger a reload.
        if (mediaCallStatusChanged.chat_id == chat_id
            && (isEndCall(mediaCallStatusChanged.ope_type)
                    || isAccept(mediaCallStatusChanged.ope_type))
            && sessionBean != null
        ) {
            // The null check above lets this non-null assertion pass, because the whole condition
            // is evaluated on the same thread.
            getMediaInfoById(sessionBean!!)
        }
    }

    override fun buildPayLoad(
        text: String,
        atInfoList: List<Entity>,
        isMix: Boolean
    ): PayLoadBean {
        val payload = super.buildPayLoad(text, atInfoList, isMix)
        val mentions = detectMention(payload.content,atInfoList,true)
        if (mentions.isNotEmpty()) {
            // Mentions are added to a new list after the existing entities, and the payload's list
            // is then replaced.
            val entities = payload.entities.toMutableList()
            entities.addAll(mentions)
            payload.entities = entities
        }
        return payload
    }

    /**
     * Chặn user (block).
     */
    fun blockUser(onSuccess: () -> Unit) {
        val userId = SessionUtils.getSingleUerId(chat_id)
        // Nothing happens, and onSuccess is never called, when chat_id yields no peer uid.
        if (userId.isNullOrEmpty()) return
       viewModelScope.launch(Dispatchers.IO) {
           blockUser(userId, this@SingleChatViewModel, onSuccess)
       }
    }

    /**
     * Bỏ chặn user (unblock).
     */
    fun unblockUser(onSuccess: () -> Unit) {
        val userId = SessionUtils.getSingleUerId(chat_id)
        if (userId.isNullOrEmpty()) return
       viewModelScope.launch(Dispatchers.IO) {
           unblockUser(userId, this@SingleChatViewModel, onSuccess)
       }
    }

    /**
     * Xóa cuộc trò chuyện
     */
    fun deleteChat(alsoDeleteHistory: Boolean = true, onSuccess: () -> Unit) {
        val chatId = sessionBean?.chat_id ?: ""
        // With no chat id there is nothing to delete, so onSuccess fires at once on the calling
        // thread.
        if (chatId.isEmpty()) {
            onSuccess()
            return
        }
       viewModelScope.launch(Dispatchers.IO) {
           deleteChatJob(chatId, alsoDeleteHistory, onSuccess)
       }
    }

    /**
     * Chặn và Xóa cuộc trò chuyện
     */
    fun blockAndDeleteChat(onSuccess: () -> Unit) {
        // The delete runs only inside the block success callback. If blocking fails, the chat is
        // kept.
        blockUser {
            val chatId = sessionBean?.chat_id ?: ""
            if (chatId.isEmpty()) {
                onSuccess()
                return@blockUser
            }
           viewModelScope.launch(Dispatchers.IO) {
               blockAndDeleteChat(chatId, onSuccess)
           }
        }
    }
}
