/*
 * Loads, blocks and unblocks users for a blocked-users screen, and exposes the list and a loading
 * flag as Compose state. Each action makes its server call on the IO dispatcher and switches to
 * Main to change state or show toasts. From construction until onCleared, the view model is
 * registered with the message manager as a user-event listener, and it reloads the whole list on
 * each block-list update. Blocking refreshes the list from the server, while unblocking edits the
 * local list directly.
 */
package com.im.halochat.ui.compose.setting

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.im.halochat.utils.JSONUtil
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlockedUsersViewModel : ViewModel(), ChatUserEvent {

    /**
     * Backing snapshot list. It is changed only inside Main-dispatcher blocks, so Compose reads
     * stay consistent.
     */
    private val _blockedUsers = mutableStateListOf<UserInfoBean>()
    val blockedUsers: List<UserInfoBean> get() = _blockedUsers

    var isLoading by mutableStateOf(false)
        private set

    init {
        // Pairs with removeUserEvent in onCleared, so callbacks reach this instance only while it
        // is alive.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setUserEvent(this)
    }

    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeUserEvent(this)
    }

    /**
     * The pushed id list is not used, because UserInfoBean details are needed, so the full list is
     * fetched again.
     */
    override fun blockUserListUpdate(result: List<String>) {
        super.blockUserListUpdate(result)
        loadBlockedUsers()
    }

    fun loadBlockedUsers() {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { isLoading = true }
            try {
                val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.getBlockedUsers()
                // A nonzero code or empty data leaves the current list untouched; it is not
                // cleared.
                if (result.code == 0 && result.data.isNotEmpty()) {
                    // Malformed JSON is logged and treated as an empty result
                    val list: List<UserInfoBean>? = try {
                        JSONUtil.gson.fromJson(result.data, object : TypeToken<List<UserInfoBean>>() {}.type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    withContext(Dispatchers.Main) {
                        // Clears even when parsing failed, so malformed JSON shows an empty list
                        // rather than stale entries.
                        _blockedUsers.clear()
                        if (list != null) _blockedUsers.addAll(list)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success, failure and exception alike, so the loading flag is always
                // reset.
                withContext(Dispatchers.Main) { isLoading = false }
            }
        }
    }

    fun blockUser(userId: String) {
        // An empty id returns before any coroutine or request.
        if (userId.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val userInfo = UserUtils.getUserInfo(userId)
                // A locally cached is_blocked of 1 shows the same "blocked" toast and skips the
                // server call.
                if (userInfo != null && userInfo.is_blocked != null && userInfo.is_blocked == 1) {
                    withContext(Dispatchers.Main) {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_user_blocked))
                    }
                    return@launch
                }

                val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.blockUsers(listOf(userId))
                if (result.code == 0) {
                    withContext(Dispatchers.Main) {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_user_blocked))
                        // Starts a separate coroutine, so the reload finishes after this block
                        // returns.
                        loadBlockedUsers()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    ToastUtil.show(e.message.toString())
                }
                e.printStackTrace()
            }
        }
    }

    fun unblockUser(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.unblockUsers(listOf(userId))
                if (result.code == 0) {
                    withContext(Dispatchers.Main) {
                        // Updates the list locally instead of reloading, and removes every entry
                        // with a matching user_id, duplicates included.
                        _blockedUsers.removeAll { it.user_id == userId }
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_user_unblocked))
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    ToastUtil.show(e.message.toString())
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * onSuccess is invoked on Main only when code is 0, never on failure or exception.
     */
    fun unblockAllUsers(onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.unblockAllUsers()
                if (result.code == 0) {
                    withContext(Dispatchers.Main) {
                        _blockedUsers.clear()
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_user_unblocked))
                        onSuccess()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    ToastUtil.show(e.message.toString())
                }
                e.printStackTrace()
            }
        }
    }
}
