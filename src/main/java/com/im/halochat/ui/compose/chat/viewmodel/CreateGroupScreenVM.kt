/*
 * Holds the state of a create-group screen: visibility and restriction switches, a message
 * lifetime, the chosen avatar, and the user and group members to add. The screen reads all of this
 * as Compose state. readInitValue seeds share/forward data and default members from navigation
 * once. createGroup uploads the avatar, then sends everything through the account's
 * connectionsManager on the IO dispatcher, publishing the outcome in createGroupResult. The
 * restriction switches are linked: the master switch drives the four individual ones, and each
 * individual toggle recomputes the master.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.im.halochat.account.AccountHelper
import com.im.halochat.extension.getObject
import com.im.halochat.sdk.bean.CreateGroupResult
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.sdk.im.HttpUtils
import com.im.halochat.ui.compose.ext.toInt
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateGroupScreenVM : ViewModel() {

    /**
     * Makes readInitValue act only on its first call, so returning to the screen or recomposing
     * does not re-read navigation values or re-add default users.
     */
    private var initialized = false

    internal var shareMsg: MessageItemBean? = null

    internal var forwardMessages: List<MessageItemBean>? = null

    internal var forwardCombine: Boolean? = null

    private var _creatingGroup by mutableStateOf(false)

    private var _findViaSearch by mutableStateOf(true)

    private var _restrictedMode by mutableStateOf(false)

    private var _disableCopying by mutableStateOf(false)

    private var _disableScreenShots by mutableStateOf(false)

    private var _disableForwarding by mutableStateOf(false)

    private var _disableDownloads by mutableStateOf(false)

    /**
     * Starts at seven days in milliseconds; updateDestroyTime replaces it, and createGroup sends
     * it as expireDuration.
     */
    private var _destroyTime by mutableLongStateOf(7.days.inWholeMilliseconds)

    private val _userList = mutableStateListOf<SearchGlobalUserInfoBean>()

    private val _groupList = mutableStateListOf<SearchMyAdminGroupsGroupItem>()

    private var _createGroupResult = MutableStateFlow<ReqResultT<CreateGroupResult?>?>(null)

    /** 发起创建群 的结果对象 */
    val createGroupResult: StateFlow<ReqResultT<CreateGroupResult?>?> = _createGroupResult

    /** 添加成员的对话框显示控制 */
    private var _showAddMemberDialog by mutableStateOf(false)

    /** 头像Uri */
    private var _avatarUri: Uri? by mutableStateOf(null)

    /**
     * With no replay and one extra buffer slot, the non-suspending tryEmit calls below can queue
     * one event for a slow collector. Events emitted while nothing collects are dropped.
     */
    private val _scrollEvent = MutableSharedFlow<Boolean>(0, 1)
    /** 是否需要滚动到底部 */
    val scrollEvent: SharedFlow<Boolean> = _scrollEvent

    val creatingGroup get() = _creatingGroup

    val findViaSearch get() = _findViaSearch

    val restrictedMode get() = _restrictedMode

    val disableCopying get() = _disableCopying

    val disableScreenShots get() = _disableScreenShots

    val disableForwarding get() = _disableForwarding

    val disableDownloads get() = _disableDownloads

    val destroyTime get() = _destroyTime

    /** 进入时已有成员（默认成员）则滚动到底部 */
    val scrollToEnd get() = _userList.isNotEmpty() || _groupList.isNotEmpty()

    /**
     * Exposes the snapshot list through the read-only List type, so callers must change it through
     * the add and remove methods.
     */
    val userList: List<SearchGlobalUserInfoBean> get() = _userList

    val groupList: List<SearchMyAdminGroupsGroupItem> get() = _groupList

    /**
     * A null argument flips the current value; a non-null one sets it directly. The other toggles
     * follow the same rule.
     */
    fun toggleFindViaSearch(value: Boolean? = null) {
        _findViaSearch = value ?: !_findViaSearch
    }

    /**
     * The master switch copies its new value into all four restrictions, so turning it on sets
     * copying, screenshots, forwarding and downloads to true together.
     */
    fun toggleRestrictedMode(value: Boolean? = null) {
        _restrictedMode = value ?: !_restrictedMode
        _disableCopying = _restrictedMode
        _disableScreenShots = _restrictedMode
        _disableForwarding = _restrictedMode
        _disableDownloads = _restrictedMode
    }

    /**
     * The master becomes true when all four restrictions are on. It stays true if it was already
     * on and at least one restriction remains on, and it becomes false once all four are off.
     * Example: with the master on, clearing copying leaves three on, so the master stays on. With
     * the master off, turning on only copying keeps it off.
     */
    fun checkRestrictedMode() {
        _restrictedMode = (_disableCopying &&
                _disableScreenShots &&
                _disableForwarding &&
                _disableDownloads) || (_disableCopying ||
                _disableScreenShots ||
                _disableForwarding ||
                _disableDownloads) && _restrictedMode
    }

    /**
     * Each individual toggle re-derives the master afterwards, so the master never stays on with
     * all four restrictions cleared.
     */
    fun toggleDisableCopying(value: Boolean? = null) {
        _disableCopying = value ?: !_disableCopying
        checkRestrictedMode()
    }

    fun toggleDisableScreenShots(value: Boolean? = null) {
        _disableScreenShots = value ?: !_disableScreenShots
        checkRestrictedMode()
    }

    fun toggleDisableForwarding(value: Boolean? = null) {
        _disableForwarding = value ?: !_disableForwarding
        checkRestrictedMode()
    }

    fun toggleDisableDownloads(value: Boolean? = null) {
        _disableDownloads = value ?: !_disableDownloads
        checkRestrictedMode()
    }

    fun removeUserById(id: String) {
        _userList.removeAll { it.user_id == id }
    }

    fun removeGroupById(id: String) {
        _groupList.removeAll { it.gid == id }
    }

    fun updateDestroyTime(duration: Long) {
        _destroyTime = duration
    }

    /**
     * Sets the busy flag before launching, so the UI shows the creating state right away, before
     * any upload starts.
     */
    fun createGroup(groupName: String) {
        _creatingGroup = true
        viewModelScope.launch(Dispatchers.IO) {
            // The avatar uploads first. With no avatar chosen, or an empty upload result, avatar
            // is sent as an empty string.
            val avatarUrl = _avatarUri?.let {
                HttpUtils.upLoadImages(listOf(it), "avatar").firstOrNull()
            }
            // The screenshot flag feeds both the screenshot and the screen-recording settings.
            // Each new result replaces any previous value in createGroupResult.
            _createGroupResult.value = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.createGroup(
                groupName = groupName,
                avatar = avatarUrl ?: "",
                userIdList = _userList.map { it.user_id },
                groupGidList = _groupList.map { it.gid },
                isPublic = _findViaSearch,
                expireDuration = _destroyTime,
                settingsJson = GsonTools.toJson(
                    mapOf(
                        "restrict_download" to _disableDownloads.toInt(2),
                        "restrict_forward" to _disableForwarding.toInt(2),
                        "restrict_screenshot" to _disableScreenShots.toInt(2),
                        "restrict_screen_recording" to _disableScreenShots.toInt(2),
                        "restrict_coping" to _disableCopying.toInt(2),
                    )
                )
            )
            // Clears the busy flag on the main dispatcher, only after the result has been
            // published.
            withContext(Dispatchers.Main) {
                _creatingGroup = false
            }
        }
    }

    val showAddMemberDialog get() = _showAddMemberDialog

    fun showAddMemberDialog(value: Boolean) {
        _showAddMemberDialog = value
    }

    /**
     * With clear set, the incoming list replaces the current members. Otherwise, users whose
     * user_id is already present are skipped, as are users marked isMe, isRobot or isDeleted. It
     * then signals a scroll to the end.
     */
    fun addUserList(list: List<SearchGlobalUserInfoBean>, clear: Boolean = false) {
        if (clear) {
            _userList.clear()
        }
        _userList.addAll(
            list
                .filterNot { newUser -> _userList.any { existing -> newUser.user_id == existing.user_id } }
                .filterNot { it.isMe || it.isRobot || it.isDeleted }
        )
        _scrollEvent.tryEmit(true)
    }

    /**
     * Works like addUserList but matches on gid and applies no other filter.
     */
    fun addGroupList(list: List<SearchMyAdminGroupsGroupItem>, clear: Boolean = false) {
        if (clear) {
            _groupList.clear()
        }
        _groupList.addAll(
            list
                .filterNot { newGroup -> _groupList.any { existing -> newGroup.gid == existing.gid } }
        )
        _scrollEvent.tryEmit(true)
    }

    val avatarUri get() = _avatarUri

    /**
     * Emits false, unlike the list additions, so changing the avatar signals no scroll to the end.
     */
    fun updateAvatar(uri: Uri?) {
        _avatarUri = uri
        _scrollEvent.tryEmit(false)
    }

    fun getShareMsg(): MessageItemBean? {
        return shareMsg
    }

    fun getForwardMessages(): List<MessageItemBean>? {
        return forwardMessages
    }

    fun getForwardCombine(): Boolean? {
        return forwardCombine
    }

    /**
     * Keys missing from navigation leave their fields unchanged. Default users pass through
     * addUserList, so they get the same filtering and scroll signal as users added by hand.
     */
    fun readInitValue(navController: NavController) {
        if (!initialized) {
            initialized = true
            (navController.getObject<MessageItemBean>("key_share_Msg"))?.let { msg ->
                shareMsg = msg
            }

            (navController.getObject<List<MessageItemBean>>(
                "key_forward_Messages"
            ))?.let { msgs ->
                forwardMessages = msgs
            }

            (navController.getObject<Boolean>(
                "key_forward_Combine"
            ))?.let { combine ->
                forwardCombine = combine
            }

            (navController.getObject<List<SearchGlobalUserInfoBean>>(
                "KEY_DEFAULT_USER_LIST"
            ))?.let { list ->
                addUserList(list)
            }
        }
    }

}
