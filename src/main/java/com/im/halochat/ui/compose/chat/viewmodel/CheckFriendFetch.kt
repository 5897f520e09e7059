/*
 * Fetches userId's info through the current account's connections manager. When the result code is
 * 0, it parses the data into the view model's userInfo using the CheckFriendUserInfoToken type.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ToastUtil
import java.lang.reflect.Type

/**
 * SingleChatViewModel 扩展：检查好友状态获取用户信息
 */
internal suspend fun SingleChatViewModel.checkFriendFetch(userId: String) {
    try {
        val reqResult = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.fetchUserInfo(userId, true)
        // For any other code, userInfo keeps its previous value.
        if (reqResult.code == 0) {
            // 解析失败时记录日志并置空
            userInfo = try {
                val type: Type = CheckFriendUserInfoToken().type
                JSONUtil.toBean<UserInfo>(reqResult.data, type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
        }
    } catch (e: Exception) {
        // Fetch failures are shown as a toast, and a null message shows as the text "null".
        ToastUtil.show(e.message.toString())
        e.printStackTrace()
    }
}
