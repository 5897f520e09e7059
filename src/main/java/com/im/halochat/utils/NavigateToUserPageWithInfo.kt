/*
 * Opens the profile screen for a user from a possibly null UserInfo: users that
 * SessionUtils.isRebot flags go to RebotHomepageScreen with the original object, others go to
 * UserScreenScreen with a rebuilt UserInfo, unless a group ban stops them and shows a toast
 * instead.
 */
package com.im.halochat.utils

import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.navhost.Destinations

fun navigateToUserPageWithInfo(
    item: UserInfo?,
    navController: NavController,
    isBanSkipByGroup: Boolean = false, // 是否因为群聊 + 群主权限设置导致不能跳转用户
    userId: String
) {
    // A null item does nothing: no navigation and no toast.
    item?.apply {
        if (SessionUtils.isRebot(username)) {
            navController.pushWithObjects(
                Destinations.RebotHomepageScreen.route, mapOf("UserInfo" to this, )
            )
        } else {
            // The group ban is checked only for non-Rebot users, so Rebot pages open even when
            // isBanSkipByGroup is true.
            if (isBanSkipByGroup) {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_group_disable_by_owner))
            } else {
                // Null avatar, color and name become empty strings, and username comes from the
                // userId argument rather than from item.
                navController.pushWithObjects(
                    Destinations.UserScreenScreen.route, mapOf(
                        "UserInfo" to UserInfo(
                            avatar = avatar ?: "",
                            avatar_color = avatar_color ?: "",
                            name = name ?: "",
                            username = userId,
                            state = state
                        ), "isFromChat" to false
                    )
                )
            }
        }

    }
}
