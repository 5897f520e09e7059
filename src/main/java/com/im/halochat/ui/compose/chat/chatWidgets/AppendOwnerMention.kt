/*
 * Inserts an @-mention of a message's owner into the input field and records it as a mention
 * entity, so the text and the mention list agree on offsets. The owner is looked up by id. Nothing
 * changes when the lookup returns null or the user counts as deleted. A trailing "@" the user
 * typed is dropped first, so the mention takes its place.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.User
import com.im.halochat.utils.UserUtils

internal suspend fun appendOwnerMention(
    messageItemBean: MessageItemBean,
    atInfoList: SnapshotStateList<Entity>,
    textFieldValueState: MutableState<TextFieldValue>,
) {
    // A null owner id is looked up as an empty string.
    val userIdSP = messageItemBean.owner_id ?: ""
    UserUtils.getUserInfo(userIdSP)?.takeIf { !UserUtils.isDelete(it) }?.let { userInfo ->
        val userId = userInfo.user_id ?: ""
        val userName = userInfo.name ?: ""
        val userNickName = userInfo.username ?: ""
        // Example: name Ann and username ann1 give "@Ann(ann1) ", whose length is 11 with the
        // trailing space. With no username it is just "@Ann ".
        val mentionText = "@" + userName + (if (userNickName.isNotEmpty()) "($userNickName)" else "") + " "

        // 处理 @ 移除
        var currentText = textFieldValueState.value.text
        if (textFieldValueState.value.text.endsWith("@")) {
            val endIndex = textFieldValueState.value.text.length - 1
            currentText = textFieldValueState.value.text.substring(startIndex = 0, endIndex = endIndex)
        }

        // mentionStart is where the mention starts and mentionLength is its length, trailing space
        // included. The cursor moves to the end of the mention.
        val mentionStart = currentText.length
        val mentionLength = mentionText.length

        // Example: "hi @" is trimmed to "hi ", so mentionStart is 3 and the cursor lands at 3 + 11
        // = 14.
        textFieldValueState.value = TextFieldValue(currentText + mentionText, TextRange(mentionStart + mentionLength))

        atInfoList.add(
            Entity(
                mentionLength - 1+ 1,
                mentionStart,
                "mention",
                mentionText,
                User(userName, userId, true)
            )
        )
    }
}
