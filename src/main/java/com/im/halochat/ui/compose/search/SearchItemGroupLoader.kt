/*
 * Shows loading on the main thread, then fetches the group's info by gid. For the NET type it
 * opens the join screen; otherwise it opens the group chat, both on the main thread. Exceptions
 * are printed and swallowed.
 */
package com.im.halochat.ui.compose.search

import androidx.navigation.NavController
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.LoadingUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 功能：加载搜索到的群组.
 */
internal suspend fun loadSearchGroup(type: SelectType, groupInfoBean: GroupInfoBean, navController: NavController) {
    withContext(Dispatchers.Main) {
        showGroupLoading()
    }
    try {
        if (type == SelectType.NET) {
            // A null result opens nothing, and loading is still dismissed below.
            val bean = GroupUtils.getGroupInfoAsync(groupInfoBean.gid ?: "", true)
            // 进群消息获取成功
            bean?.let {
                // join_mode is overwritten on the fetched bean before it reaches the join screen.
                it.join_mode = 3
                withContext(Dispatchers.Main) {
                    openGroupJoin(navController, it)
                }
            }
        } else {
            val bean = GroupUtils.getGroupInfoAsync(groupInfoBean.gid ?: "", true)
            bean?.let {
                withContext(Dispatchers.Main) {
                    openGroupChat(it, navController)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Reached after success, a null result or a caught exception; it runs on the caller's
    // dispatcher, not Main.
    LoadingUtils.getInstance().dismissLoading()
}
