/*
 * Lists the two user-profile updates UserRepository broadcasts, each carrying the full UserInfo.
 */
package com.im.halochat.ui.compose.repository

import com.im.halochat.sdk.bean.UserInfo

sealed class UserEvent {
    data class UserUpdated(val user: UserInfo) : UserEvent()
    data class UserUpdatedRemark(val user: UserInfo) : UserEvent()
}
