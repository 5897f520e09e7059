/*
 * Backs a user profile screen by holding the viewed user as Compose state and keeping it current
 * from several sources. setUserInfo seeds the profile and calls getUserInfo, which starts two
 * parallel IO requests: one fetches and merges the full profile, the other reads the blocklist.
 * Pushed updates arrive from the message manager through the ChatUserEvent callbacks and from
 * UserRepository.events, and each patches userInfoBean or isBlocked. Block and unblock calls
 * switch to the main thread before they change state, so the UI only sees these changes on the
 * main thread.
 */
package com.im.halochat.ui.compose.user.profile

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.compose.bean.CountryBean
import com.im.halochat.ui.compose.repository.UserEvent
import com.im.halochat.ui.compose.repository.UserRepository
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserScreenViewModel @Inject constructor() :
    BaseViewModle<UserScreenAction, UserScreenState, UserScreenEffect>(), ChatUserEvent {

    /**
     * Replaced through copy rather than mutated, so every change is a new value that Compose
     * observers pick up.
     */
    var userInfoBean by mutableStateOf<UserInfoBean?>(null)
    var userUrl by mutableStateOf<String?>(null)
    /** 是否从聊天入口进入 */
    var isFromChat by mutableStateOf(false)
    /** 当前用户是否在黑名单中 */
    var isBlocked by mutableStateOf(false)

    /**
     * Holds the country list parsed from the assets; badLocationData exposes it read-only for
     * lookups and the UI.
     */
    private val _badLocationData: SnapshotStateList<CountryBean> = mutableStateListOf()
    val badLocationData: List<CountryBean> = _badLocationData

    init {
        // Registers this instance for user callbacks on the current account's message manager;
        // onCleared removes it with the same account lookup.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setUserEvent(this)
        // onAction maps LoadData to a LoadDataStateUpdate state.
        sendAction(UserScreenAction.LoadData)
        loadCountryAsync()
        viewModelScope.launch {
            UserRepository.events.collect { event ->
                when (event) {
                    is UserEvent.UserUpdated -> {
                        // Only the avatar is taken from a repository update, and only when the
                        // event is for the user being shown.
                        if (userInfoBean?.user_id == event.user.user_id) {
                            userInfoBean = userInfoBean?.copy(avatar = event.user.avatar)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    fun loadCountryAsync() {
        viewModelScope.launch {
            // Reads the whole asset as text, then parses it as a list of CountryBean.
            val data = Constance.context.assets.open("countries.json").bufferedReader().use { it.readText() }
            val beans = GsonTools.parseResponseBean<List<CountryBean>>(data)
            // A failed parse leaves the current list untouched; a successful one replaces it
            // entirely through clear followed by addAll.
            if (beans != null) {
                _badLocationData.clear()
                _badLocationData.addAll(beans)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeUserEvent(this)
    }

    /**
     * Called by the message manager with the full list of blocked ids. It is ignored until a user
     * is loaded, and isBlocked then reflects whether that user's id is in the list.
     */
    override fun blockUserListUpdate(result: List<String>) {
        super.blockUserListUpdate(result)
        val uid = userInfoBean?.user_id ?: return
        val contains = result.contains(uid)
        val wasBocked = isBlocked
        Log.d("UserScreenViewModel", "blockUserListUpdate: result=$result, uid=$uid, contains=$contains, wasBocked=$wasBocked")
        isBlocked = contains
    }

    fun setUserInfo(userInfoBean: UserInfo?) {
        // Keeps only the basic identity fields from UserInfo; the rest stay at their defaults
        // until the profile fetch in getUserInfo merges them in. A null argument clears the
        // current user.
        this.userInfoBean = if (userInfoBean!=null) UserInfoBean(
            name = userInfoBean.name,
            user_id = userInfoBean.user_id,
            avatar = userInfoBean.avatar,
            avatar_color = userInfoBean.avatar_color,
            first_name = userInfoBean.first_name,
            last_name = userInfoBean.last_name,
            username = userInfoBean.username,
            state = userInfoBean.state
        ) else null
        // This reads the parameter, which shadows the field, so the id comes from the UserInfo
        // passed in.
        val uid = userInfoBean?.user_id ?: ""
        getUserInfo(uid)
    }

    override fun onAction(
        action: UserScreenAction,
        currentState: UserScreenState?
    ) {
        when(action){
            // Buttons produce no state change; the click goes out as a one-shot effect carrying
            // the action.
            UserScreenAction.LoadData -> emitState { LoadDataStateUpdate() }
            is UserScreenAction.OnButtonClicked -> {
                emitEffect { OnButtonClickedEffect(action) }
            }
        }
    }

    fun getUserInfo(userId: String){
        // This state is emitted before either request starts, so the screen sees it first.
        emitState { GetUserInfoStateUpdate() }
        // 1) 拉完整资料 profile（含 birthday, is_blocked 等）
        viewModelScope.launch(Dispatchers.IO) {
            runOnMain { showLoading("loading...") }
            val userProfileResult = AccountHelper.getInstance(
                HaloUtils.getUserId()
            ).connectionsManager.fetchUserInfo(userId, true)
            // Every branch emits GetUserInfoSuccess with whatever userInfoBean holds and hides the
            // loading indicator, so a failed request or an unparsable body still ends loading and
            // shows the data already known.
            if (userProfileResult.code == 0) {
                val profile: UserInfoBean? = JSONUtil.toBean(userProfileResult.data, object : TypeToken<UserInfoBean>() {}.type)
                if (profile != null) {
                    withContext(Dispatchers.Main) {
                        val bean = userInfoBean ?: UserInfoBean()
                        // The profile and blocklist requests run at the same time, but
                        // each merge reads and writes userInfoBean on the main thread, so one
                        // result never drops fields set by another. A null field in the response
                        // keeps the value already held.
                        userInfoBean = bean.copy(
                            avatar_color = profile.avatar_color ?: bean.avatar_color,
                            avatar = profile.avatar ?: bean.avatar,
                            username = profile.username ?: bean.username,
                            signature = profile.signature ?: bean.signature,
                            gender = profile.gender ?: bean.gender,
                            hometown = profile.hometown ?: bean.hometown,
                            location = profile.location ?: bean.location,
                            birthday = profile.birthday ?: bean.birthday,
                            is_blocked = profile.is_blocked ?: bean.is_blocked,
                            CarouselUrl = profile.CarouselUrl ?: bean.CarouselUrl,
                            user_group_note = profile.user_group_note ?: bean.user_group_note,
                            user_comment = profile.user_comment ?: bean.user_comment,
                        )
                        emitState { GetUserInfoSuccess(userInfoBean) }
                        hideLoading()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        emitState { GetUserInfoSuccess(userInfoBean) }
                        hideLoading()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    emitState { GetUserInfoSuccess(userInfoBean) }
                }
            }
        }
        // 3) 同步该用户的拉黑状态
        viewModelScope.launch(Dispatchers.IO) {
            // Runs in parallel with the profile request; see blockedUserIds for how errors become
            // an empty list.
            val blocklist = blockedUserIds()
            withContext(Dispatchers.Main) {
                // Membership is checked against the userId argument, not the id in userInfoBean.
                isBlocked = blocklist.contains(userId)
            }
        }
    }
    /* 用户资料有更新时刷新数据 */
    override fun userProfile(map: Map<String, Any>) {
        // Pushes for other users are dropped. The id is compared with equals on Any, so it matches
        // only when the pushed value is a string equal to the current id.
        if (map.containsKey("user_id") && map["user_id"] == userInfoBean?.user_id) {
            val jsonStr = JSONUtil.toJson(map)
            val type = object : TypeToken<UserInfoBean>() {}.type
            // Serializing the map and parsing it back gives typed field values; the key loop below
            // then picks which of them to apply.
            val newBean = JSONUtil.toBean<UserInfoBean>(jsonStr, type)
            if ( newBean != null && userInfoBean != null){
                for (key in map.keys){
                    val value = map[key]
                    // Only keys present with non-null values are applied, so a push cannot clear a
                    // field. For example, {user_id, avatar: "a", gender: null} changes only the
                    // avatar; keys not listed in the when are ignored.
                    if ( value != null ){
                        when(key){
                            "avatar" -> userInfoBean = userInfoBean!!.copy(avatar = newBean.avatar)
                            "gender" -> userInfoBean = userInfoBean!!.copy(gender = newBean.gender)
                            "voice_bio_url" -> userInfoBean = userInfoBean!!.copy(voice_bio_url = newBean.voice_bio_url)
                            "avatar_color" -> userInfoBean = userInfoBean!!.copy(avatar_color = newBean.avatar_color)
                            "hometown" -> userInfoBean = userInfoBean!!.copy(hometown = newBean.hometown)
                            "username" -> userInfoBean = userInfoBean!!.copy(username = newBean.username)
                            "first_name" -> userInfoBean = userInfoBean!!.copy(first_name = newBean.first_name)
                            "voice_bio_duration" -> userInfoBean = userInfoBean!!.copy(voice_bio_duration = newBean.voice_bio_duration)
                            "bio" -> userInfoBean = userInfoBean!!.copy(bio = newBean.bio)
                            "name" -> userInfoBean = userInfoBean!!.copy(name = newBean.name)
                            "remark_last_name" -> userInfoBean = userInfoBean!!.copy(remark_last_name = newBean.remark_last_name)
                            "birthday" -> userInfoBean = userInfoBean!!.copy(birthday = newBean.birthday)
                            "remark_first_name" -> userInfoBean = userInfoBean!!.copy(remark_first_name = newBean.remark_first_name)
                            "location" -> userInfoBean = userInfoBean!!.copy(location = newBean.location)
                            "last_name" -> userInfoBean = userInfoBean!!.copy(last_name = newBean.last_name)
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan for the first entry whose iso2 matches. A code with no match is returned
     * unchanged, which includes every code while the list has not loaded yet.
     */
    fun getLocationByCode(ios2: String) : String{
        for (item in badLocationData){
            if (item.iso2 == ios2){
                return item.name
            }
        }
        return ios2
    }

    /** 检查当前用户是否已在黑名单中，刷新 isBlocked */
    fun checkBlockedStatus() {
        // Does nothing until a user has been loaded.
        val uid = userInfoBean?.user_id ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val blocklist = blockedUserIds()
            Log.d("UserScreenViewModel", "checkBlockedStatus uid=$uid blocklist=$blocklist contains=${blocklist.contains(uid)}")
            withContext(Dispatchers.Main) {
                isBlocked = blocklist.contains(uid)
            }
        }
    }

    /** 拉黑用户并创建会话，成功后回调 */
    fun blockUser(onSuccess: () -> Unit) {
        // Returns without showing loading when no user is loaded.
        val uid = userInfoBean?.user_id ?: return
        viewModelScope.launch(Dispatchers.IO) {
            runOnMain { showLoading("block user") }
            val helper = AccountHelper.getInstance(HaloUtils.getUserId())
            val result = helper.connectionsManager.blockUsers(listOf(uid))
            // The single chat is created only after a successful block. An exception from it is
            // swallowed, so the block still counts as done.
            if (result.code == 0) {
                try {
                    helper.connectionsManager.createSingleChat(uid)
                } catch (_: Exception) { /* 本地会话创建失败不影响拉黑结果展示 */ }
            }
            runOnMain {
                hideLoading()
                // On failure the server message is shown and isBlocked keeps its value. On success
                // the flag, the state and the callback are applied in that order on the main
                // thread.
                if (result.code != 0) {
                    showToast(result.message)
                } else {
                    isBlocked = true
                    emitState { BlockSuccess(result) }
                    onSuccess()
                }
            }
        }
    }

    /** 解除拉黑 */
    fun unblockUser(onSuccess: () -> Unit) {
        val uid = userInfoBean?.user_id ?: return
        viewModelScope.launch(Dispatchers.IO) {
            runOnMain { showLoading("unblock user") }
            val helper = AccountHelper.getInstance(HaloUtils.getUserId())
            // Mirrors blockUser, but creates no chat.
            val result = helper.connectionsManager.unblockUsers(listOf(uid))
            runOnMain {
                hideLoading()
                if (result.code != 0) {
                    showToast(result.message)
                } else {
                    isBlocked = false
                    emitState { UnblockSuccess(result) }
                    onSuccess()
                }
            }
        }
    }

    private suspend fun blockedUserIds(): List<String> {
        val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.getBlockedUsers()
        // A failed request and an empty body both give an empty list, so callers then treat the
        // user as not blocked.
        if (result.code != 0 || result.data.isEmpty()) return emptyList()
        val list: List<UserInfoBean>? = JSONUtil.toBean(result.data, object : TypeToken<List<UserInfoBean>>() {}.type)
        // Entries without a user_id are dropped; a null parse result also gives an empty list.
        return list.orEmpty().mapNotNull { it.user_id }
    }

    /**
     * Suspends until the block has run on the main thread, so later steps in the caller see its
     * effects.
     */
    private suspend fun runOnMain(block: () -> Unit) = withContext(Dispatchers.Main) { block() }

    private fun showLoading(tag: String) {
        Log.d("UserScreenViewModel", "showLoading: $tag")
        LoadingUtils.getInstance().showLoading()
    }

    /**
     * Paired with showLoading; each getUserInfo branch and each block or unblock result calls it
     * once.
     */
    private fun hideLoading() = LoadingUtils.getInstance().dismissLoading()

    /**
     * Toasts go out as one-shot effects, not as state, so they are not replayed with the state.
     */
    private fun showToast(text: String) = emitEffect { UserScreenEffect.ShowToast(text) }
}
