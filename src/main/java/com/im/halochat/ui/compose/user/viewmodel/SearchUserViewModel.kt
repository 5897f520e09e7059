/*
 * Runs a global user search by keyword and publishes the results as Compose state. queryUser
 * records the key, then on the IO dispatcher asks the connections manager of the current account
 * for matches. It parses the JSON payload, drops the signed-in user and converts each entry. Back
 * on Main it replaces userList and clears isFirst, unless searchKey has changed meanwhile. An
 * empty key instead clears the list and restores isFirst at once. Intents are ignored.
 */
package com.im.halochat.ui.compose.user.viewmodel

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.base.NoState
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchUserViewModel: BaseViewModelV2<IUiIntent, NoState>() {

    // 用户列表
    private val _userList = mutableStateListOf<SearchUserInfoBean>()
    /**
     * Read-only view of the snapshot list, so only this view model can change what the UI
     * observes.
     */
    val userList: List<SearchUserInfoBean> = _userList
    // 是否显示默认详情
    var isFirst by mutableStateOf(true)
    // 搜索关键字
    var searchKey by mutableStateOf("")
    override fun initUIState(): NoState {
        return NoState(true)
    }

    override fun handIntent(it: IUiIntent) {
    }

    /**
     * @Description： 查找好友
     */
    fun queryUser(key: String){
        searchKey = key
        if (searchKey.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                val list = mutableListOf<SearchUserInfoBean>()
                val userId = HaloUtils.getUserId()
                // This call runs on the IO dispatcher, and only code 0 is treated as a usable
                // result.
                val result = AccountHelper.getInstance(userId).connectionsManager.contactsSearchByKeyInGlobal(key)
                if (result.code == 0) {
                    // A parse failure becomes null and leaves list empty, yet code 0 still sets
                    // isFirst to false below.
                    val list1: List<SearchGlobalUserInfoBean>? = try {
                        GsonBuilder().create().fromJson<List<SearchGlobalUserInfoBean>>(
                            result.data,
                            object : TypeToken<List<SearchGlobalUserInfoBean>>() {}.type
                        )
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    // 先移除自己
                    list1?.apply {
                        list.addAll(
                            filter {
                                it.user_id != userId
                            }.map {
                                it.toSearchUserInfoBean()
                            }
                        )
                    }
                }
                // Searches can overlap: if "ab" returns after the user has typed "abc", searchKey
                // is "abc", so the stale "ab" result is dropped here.
                withContext(Dispatchers.Main) {
                    // 关键字已变化则丢弃本次结果
                    if (searchKey != key) return@withContext
                    // 已经开始搜索
                    if (result.code == 0) isFirst = false
                    // Always replaces the whole list, so a non-zero code leaves it empty rather
                    // than showing old matches.
                    _userList.let {
                        it.clear()
                        it.addAll(list)
                    }
                }
            }
        } else {
            // Runs synchronously, so no pending search result can refill the list after it is
            // cleared.
            _userList.clear()
            isFirst = true
        }
    }
}
