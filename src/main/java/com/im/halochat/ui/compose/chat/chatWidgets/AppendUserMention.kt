/*
 * Inserts an @-mention of the user with the given id into the input field and records it as a
 * mention entity, with the group flag supplied by the caller. Unknown or deleted users add
 * nothing. Text that would reach maxLine is refused with a toast.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.User
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils

internal suspend fun appendUserMention(
    userIdSP: String,
    maxLine: Int,
    atInfoList: SnapshotStateList<Entity>,
    isGroup: Boolean,
    textFieldValueState: MutableState<TextFieldValue>,
) {
    UserUtils.getUserInfo(userIdSP)?.takeIf { !UserUtils.isDelete(it) }?.let { userInfo ->
        val userId = userInfo.user_id ?: ""
        val userName = userInfo.name ?: ""
        val userNickName = userInfo.username ?: ""
        val mentionText = "@" + userName + (if (userNickName.isNotEmpty()) "($userNickName)" else "") + " "

        var currentText = textFieldValueState.value.text
        // The limit is checked against the text before any trailing "@" is removed. When it fails,
        // the field and the list stay unchanged.
        if ((currentText + mentionText).length >= maxLine) {
            ToastUtil.show("Cannot send, Maximum:4,096 characters")
            return@let
        }

        // Drops a trailing "@" so the mention replaces it; for example, "hi @" becomes "hi ".
        if (textFieldValueState.value.text.endsWith("@")) {
            val endIndex = textFieldValueState.value.text.length - 1
            currentText = textFieldValueState.value.text.substring(startIndex = 0, endIndex = endIndex)
        }

        // mentionStart is taken after the trim, so every recorded offset matches the text that is
        // written back.
        val mentionStart = currentText.length
        val mentionLength = mentionText.length

        textFieldValueState.value = TextFieldValue(currentText + mentionText, TextRange(mentionStart + mentionLength))

        atInfoList.add(
            Entity(
                mentionLength - 1 + 1,
                mentionStart,
                "mention",
                mentionText,
                User(userName, userId, isGroup)
            )
        )
    }
}
