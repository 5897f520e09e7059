/*
 * Resolves one user's info and merges selected fields from the first returned entry into the
 * model's existing bean through copy, keeping every other field. Nothing changes on a non-zero
 * code or on an empty or null list.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.HaloUtils

suspend inline fun updateUserInfoBean(
    userId: String,
    model: UserScreenViewModel
) {
    val result =
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.resolveUsersInfo(
            mutableListOf(userId),
            false
        )
    if (result.code == 0) {
        val list = result.data as List<UserInfo>?
        if (!list.isNullOrEmpty()) {
            // If the model has no bean yet, copy is skipped and the field stays null.
            model.userInfoBean = model.userInfoBean?.copy(
                username = list[0].username,
                state = list[0].state,
                remark_first_name = list[0].remark_first_name,
                remark_last_name = list[0].remark_last_name,
                have_user_key = list[0].have_user_key,
                have_group_key = list[0].have_group_key,
            )
        }
    }
}
