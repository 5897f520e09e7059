/*
 * After a successful rename, writes the new name into the model's session and group data, then
 * calls succeed.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.bean.GroupInfoBean

internal fun updateGroupNameSucceed(
    model: GroupChatViewModel,
    fGroupName: String,
    succeed: () -> Unit
) {
    // A null session or group stays null, and the callback still runs.
    model.sessionBean = model.sessionBean?.copy(name = fGroupName)

    model.groupData = model.groupData?.copy(
        group_name = fGroupName
    )

    succeed.invoke()
}
