/*
 * Holds the groups shared with another user, as Compose-observable state. initData runs once per
 * view model and seeds the list from groups the caller already holds. It fetches from the server
 * only when that leaves the list empty and a chat id is given. The fetch runs on the IO dispatcher
 * and replaces the list on the main thread after a successful parsed response.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.compose.bean.CommonGroup
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class GroupsInCommonViewModel @Inject constructor() : ViewModel() {

    val groupsList: SnapshotStateList<GroupInfoBean> = mutableStateListOf()
    /**
     * Makes initData one-shot, so repeat calls never reset the list or fetch again.
     */
    private var isInitialized = false

    fun initData(
        groups: List<GroupInfoBean>?,
        chatId: String?,
        groupCount: Int?
    ) {
        if (!isInitialized) {
            isInitialized = true
            // A null or empty list from the caller leaves the current contents untouched.
            if (groups.isNullOrEmpty().not()) {
                groupsList.clear()
                groupsList.addAll(groups!!)
            }
            if (groupsList.isEmpty() && !chatId.isNullOrEmpty()) {
                fetchGroups(chatId)
            }
        }
    }

    private fun fetchGroups(toId: String?) {
        // No request is made when no user id can be derived from the chat id.
        val userId = SessionUtils.getSingleUerId(toId) ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val am = AccountHelper.getInstance(HaloUtils.getUserId())
            val res = am.connectionsManager.haloGet(
                "/api/v1/group/user/relation", mapOf(
                    "uid" to userId
                )
            )
            // A non-zero transport code, a parse failure or a body code other than 1 all leave the
            // list unchanged.
            if (res.code == 0) {
                // Parse failures are logged and treated as no result
                val groups = try {
                    val type = GroupsInCommonViewModelFetchGroupsTypeToken().type
                    JSONUtil.toBean<CommonResult<CommonGroup>>(res.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }

                if (groups != null) {
                    if (groups.code == 1) {
                        // The snapshot list is changed on the main thread, with clear and addAll
                        // done together.
                        withContext(Dispatchers.Main) {
                            groupsList.clear()
                            // A success body with no data empties the list.
                            groupsList.addAll(groups.data?.groups ?: emptyList())
                        }
                    }
                }
            }
        }
    }

}
