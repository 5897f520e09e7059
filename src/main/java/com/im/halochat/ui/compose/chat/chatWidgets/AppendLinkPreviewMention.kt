/*
 * Looks up a link preview for a URL in the given chat. When the preview has a non-blank title, it
 * swaps the URL for that title in the input text, puts the cursor at the end and records a mention
 * entity for it.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.compose.chat.chatWidgets.msg.LinkPreviewParser

internal suspend fun appendLinkPreviewMention(
    docUrl: String,
    chatId: String,
    atInfoList: SnapshotStateList<Entity>,
    textFieldValueState: MutableState<TextFieldValue>,
) {
    LinkPreviewParser.getLinkPreviewAsync(docUrl, false, chatId)?.let {
        val title = it.title
        if (!title.isNullOrBlank()) {
            // replace swaps every occurrence of the URL, not just one.
            val targetText = textFieldValueState.value.text.replace(docUrl, title)
            textFieldValueState.value = TextFieldValue(targetText, TextRange(targetText.length))
            // The offset is the first index of the title in the new text, and the URL is passed
            // along with the entity.
            atInfoList.add(Entity(title.length, targetText.indexOf(title), "mention", docUrl))
        }
    }
}
