/*
 * Fetches a user's info and parses a successful (code 0) response into a UserInfoBean, which is
 * then offered to the model. A bean with a null or empty username is never applied.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil

suspend inline fun refreshUserInfo(
    userId: String,
    model: UserScreenViewModel
) {
    val result =
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.fetchUserInfo(
            userId,
            true
        )
    if (result.code == 0) {
        val bean: UserInfoBean? = JSONUtil.toBean(
            result.data,
            UserInfoBeanToken().type
        )
        // Only replace the shown bean when it belongs to the same user
        bean?.apply {
            // If the model holds no bean yet, its user_id reads as null, so a parsed bean with a
            // non-null id is dropped.
            if (user_id == model.userInfoBean?.user_id && !username.isNullOrEmpty()) {
                model.userInfoBean = this
            }
        }
    }
}
