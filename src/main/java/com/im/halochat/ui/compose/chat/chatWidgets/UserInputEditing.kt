/*
 * Keeps a chat input's TextFieldValue and its list of mention and link entities (atInfoList) in
 * step as the user types, pastes, deletes or picks group members. Every edit reads and writes the
 * shared MutableState through currentInputValue and updateInputValue. Later steps in a handler
 * therefore see the text an earlier step wrote. Deleting into a recorded entity span removes the
 * whole span. Text over maxLength raises a toast and is cut to maxLength. A single change that
 * adds more than ten characters can swap a docs link for its cached title or start loading it.
 * sendIsEnabled decides whether sending is allowed, comparing against the message being edited
 * when there is one.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import com.google.gson.reflect.TypeToken
import com.im.halochat.cache.LinkCardCache
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.chat.bean.User
import com.im.halochat.ui.compose.chat.viewmodel.BaseChatViewModel
import com.im.halochat.ui.compose.ext.takeByCodePoint
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UrlParser
import com.im.halochat.utils.UserUtils
import java.text.BreakIterator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Applies one edit from the text field. The new value is compared with the current state both to
 * catch a deletion inside a mention and to measure how much text arrived. Mention entities are
 * then re-detected and the selection adjusted on the resulting text.
 */
private fun handleTextChange(
    maxLength: Int,
    atInfoList: SnapshotStateList<Entity>,
    enableMention: Boolean,
    chatType: Int,
    id: String,
    coroutineScope: CoroutineScope,
    textFieldValueState: MutableState<TextFieldValue>,
    mentionState: MutableState<Boolean>,
    mentionSearchKeyState: MutableState<String>,
    newValue: TextFieldValue,
) {
    if (newValue.text.length <= maxLength) {
        val cursorPosition = newValue.selection.start
        // Walks the list from its end, so when spans overlap the cursor, the most recently added
        // entity is chosen.
        val iterator = atInfoList.listIterator(atInfoList.size)

        var deleteRange: Entity? = null
        while (iterator.hasPrevious()) {
            val range = iterator.previous()
            // The end is exclusive, so a span [offset, offset+length) holds the cursor only before
            // its last character. Example: after backspacing the trailing space of "hi @All "
            // (span 3, length 5), the cursor is at 7 and matches.
            if (cursorPosition in range.offset until (range.offset + range.length)) {
                deleteRange = range
                break
            }
        }
        // Only a shrinking text counts as deleting the mention. An insertion whose cursor lands in
        // a span falls through to the normal path.
        if (deleteRange != null && newValue.text.length < currentInputValue(
                textFieldValueState
            ).text.length
        ) {
            // Cuts from the old text, not newValue, so the whole span goes. Example: "hi @All "
            // minus range 3..8 gives "hi " with the cursor at 3.
            val newText = currentInputValue(textFieldValueState).text
                .removeRange(deleteRange.offset, deleteRange.offset + deleteRange.length)
                .toString()
            val newCursorPosition = deleteRange.offset
            updateInputValue(
                textFieldValueState,
                TextFieldValue(newText, TextRange(newCursorPosition))
            )
            atInfoList.remove(deleteRange)
        } else {
            // Read before updateInputValue overwrites the state, so the difference is new length
            // minus old length. Replacing a selection counts only the net growth.
            val sentTextLength = currentInputValue(textFieldValueState).text.length
            val length = newValue.text.length - sentTextLength
            updateInputValue(textFieldValueState, newValue)
            // The mention picker is only shown or hidden when mentions are enabled and the group
            // allows chatting.
            if (enableMention && GroupUtils.groupCanChat(chatType)) {
                val key = getMentionSearchKey(newValue.text, newValue.selection.start)
                Log.d("TAG", "UserInput: ------------- $key")
                // A null key hides the picker. Any other key shows it and becomes the member
                // search text.
                if (key != null) {
                    setMentionPickerVisible(mentionState, true)
                    setMentionSearchKey(mentionSearchKeyState, key)
                } else {
                    setMentionPickerVisible(mentionState, false)
                }
            }

            // --- Only intercept when inserting more than 10 chars at once ---
            if (length > 10) {
                // Only the first detected link that UrlParser.isDocsUrl accepts is considered.
                val entity = detectLinks(newValue.text).find { UrlParser.isDocsUrl(it.url) }
                if (entity != null) {
                    val targetUrl = entity.url ?: ""
                    // The cache is looked up by both the URL and the conversation id. A blank
                    // title is treated as a miss and goes to the asynchronous path.
                    if (LinkCardCache.get(targetUrl, id) != null &&
                        LinkCardCache.get(targetUrl, id)?.title.isNullOrBlank().not()
                    ) {
                        val url = LinkCardCache.get(targetUrl, id)?.title ?: ""
                        // replace swaps every occurrence of the URL in the current text. The
                        // entity below records only the first index of the title.
                        val content =
                            currentInputValue(textFieldValueState).text.replace(targetUrl, url)

                        updateInputValue(
                            textFieldValueState,
                            TextFieldValue(content, TextRange(content.length))
                        )
                        // The entity is given the title's length and position and keeps the
                        // original URL, so the shown title maps back to its link.
                        atInfoList.add(
                            Entity(
                                url.length,
                                content.indexOf(url),
                                "mention",
                                targetUrl
                            )
                        )

                    } else {
                        // No cached title — load the link card asynchronously
                        coroutineScope.launch(
                            block = {
                                appendLinkPreviewMention(
                                    targetUrl,
                                    id,
                                    atInfoList,
                                    textFieldValueState
                                )
                            }
                        )


                    }
                }
            }
        }

        // Runs after every in-limit branch, including the mention removal, on whatever text the
        // state now holds.
        detectMention(currentInputValue(textFieldValueState).text, atInfoList)
        //有文本变化时修正@选择位置
        val newSelection =
            adjustAtSelectionForRichText(
                currentInputValue(textFieldValueState),
                atInfoList
            )
        // Only the selection changes here; the text from the steps above is kept.
        updateInputValue(
            textFieldValueState,
            currentInputValue(textFieldValueState).copy(
                selection = newSelection
            )
        )
    } else {
        // Over the limit, atInfoList and the mention picker are left untouched and only the text
        // is cut.
        ToastUtil.show("Cannot send, Maximum:4,096 characters")
        updateInputValue(
            textFieldValueState,
            newValue.copy(text = newValue.text.takeByCodePoint(maxLength))
        )
    }
}

/**
 * Inserts text at the selection via addText, with the same length cap and toast as
 * handleTextChange.
 */
private fun handleTextInsert(
    maxLength: Int,
    textFieldValueState: MutableState<TextFieldValue>,
    text: String,
) {
    val newValue = addText(currentInputValue(textFieldValueState), text)
    if (newValue.text.length <= maxLength) {
        updateInputValue(textFieldValueState, newValue)
    } else {
        ToastUtil.show("Cannot send, Maximum:4,096 characters")
        updateInputValue(
            textFieldValueState,
            newValue.copy(text = newValue.text.takeByCodePoint(maxLength))
        )
    }
}

/**
 * Handles a delete key press. Unlike handleTextChange it searches the list from the start, so the
 * first matching span wins. A character removed inside a mention removes the whole mention.
 */
private fun handleDelete(
    atInfoList: SnapshotStateList<Entity>,
    textFieldValueState: MutableState<TextFieldValue>,
) {
    val newValue = deleteText(currentInputValue(textFieldValueState))
    val cursorPosition = newValue.selection.start
    var deleteRange: Entity? = null
    for (range in atInfoList) {
        if (cursorPosition in range.offset until (range.offset + range.length)) {
            deleteRange = range
            break
        }
    }
    if (deleteRange != null && newValue.text.length < currentInputValue(
            textFieldValueState
        ).text.length
    ) {
        val newText = currentInputValue(textFieldValueState).text
            .removeRange(deleteRange.offset, deleteRange.offset + deleteRange.length)
            .toString()

        // The shortened text is set as an AnnotatedString, with the cursor placed where the
        // removed mention began.
        val annotatedString = buildAnnotatedString {
            append(newText)
            addStyle(
                style = SpanStyle(color = Color(0xFF9C27B0)),
                start = deleteRange.offset,
                end = deleteRange.offset
            )
        }
        val newCursorPosition = deleteRange.offset
        updateInputValue(
            textFieldValueState,
            TextFieldValue(annotatedString, TextRange(newCursorPosition))
        )
        atInfoList.remove(deleteRange)
    } else {
        updateInputValue(textFieldValueState, newValue)
    }
}

/**
 * Appends one mention per selected member to the end of the input and records each as an entity.
 * The picker is then closed and focus restored.
 */
private fun handleMemberSelected(
    focusRequester: FocusRequester,
    mKeyboardController: SoftwareKeyboardController?,
    maxLength: Int,
    atInfoList: SnapshotStateList<Entity>,
    textFieldValueState: MutableState<TextFieldValue>,
    mentionState: MutableState<Boolean>,
    inputSelectorState: MutableState<InputSelector>,
    groupMemberList: List<GroupMemberInfo>,
) {
    for (i in groupMemberList.indices) {
        // continue rather than break, so every remaining member is skipped with its own toast.
        if (currentInputValue(textFieldValueState).text.length >= maxLength) {
            ToastUtil.show("Cannot send, Maximum:4,096 characters")
            continue
        }
        val uid = groupMemberList[i].userId
        val displayName = UserUtils.getDisPlayName(groupMemberList[i])
        val name = groupMemberList[i].name
        // "All" becomes "@All ". Others become "@username(name) ". Example: username "bob", name
        // "Bob" gives "@bob(Bob) ", 10 characters.
        val team = name.let {
            if (it == "All") {
                val all = "@All "
                all
            } else {
                var username = groupMemberList[i].username
                if (username.isEmpty()) username = ""
                "@" + username + "(${name})" + " "
            }
        }

        var originalText = currentInputValue(textFieldValueState).text
        // Checked against the text before a trailing "@" is dropped, so the limit here is one
        // character stricter in that case.
        if ((originalText + team).length >= maxLength) {
            ToastUtil.show("Cannot send, Maximum:4,096 characters")
            continue
        }
        // Drop the "@" that opened the member picker
        if (currentInputValue(textFieldValueState).text.endsWith("@")) {
            originalText = currentInputValue(textFieldValueState).text.dropLast(1)
        }
        // Example: "hello @" becomes "hello ", startIndex 6, text "hello @bob(Bob) ", cursor 16.
        val startIndex = originalText.length
        updateInputValue(
            textFieldValueState,
            TextFieldValue(
                originalText + team,
                TextRange(startIndex + team.length)
            )
        )

        // Given the inserted text's length and start index. The User's last argument is true when
        // the member has a non-empty group_id.
        atInfoList.add(
            Entity(
                team.length,
                startIndex,
                "mention",
                team,
                user = User(
                    displayName,
                    uid,
                    groupMemberList[i].group_id.isNullOrEmpty().not()
                )
            )
        )
    }
    // Closed even when every member was skipped.
    setMentionOpen(mentionState, false)
    // Focus and keyboard come back only when no other input panel is selected.
    if (currentInputSelector(inputSelectorState) == InputSelector.NONE) {
        focusRequester.requestFocus()
        mKeyboardController?.show()
    }
}

/**
 * Without an edit in progress, sending is allowed for non-blank text or pending forwarded
 * messages. While editing, it is allowed when the text differs from the original content.
 */
internal fun sendIsEnabled(
    str: String,
    vm: BaseChatViewModel
): Boolean {
    val showEditState = vm.showEditState ?: return (str.isBlank() && vm.forwardMessages.isEmpty()).not()
    // Prefers the already parsed mixed-message content. It falls back to parsing the raw payload
    // JSON.
    var payload: PayLoadBean? = showEditState.mixMsgContent?.text
    if (payload == null) {
        payload = showEditState.payload?.let { json ->
            try {
                val type = object : TypeToken<PayLoadBean>() {}.type
                JSONUtil.toBean<PayLoadBean>(json, type!!)
            } catch (e: Exception) {
                // A parse failure is logged and leaves the payload null.
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
        }
    }
    // A null payload gives null != str, which is true, so sending stays enabled.
    return payload?.content != str
}

/**
 * Add a character to current [TextFieldValue].
 */
internal fun addText(textFieldValue: TextFieldValue, newString: String): TextFieldValue {
    // Replaces the selected range with newString. Example: "abcd" with selection 1..3 plus "X"
    // gives "aXd" with the cursor at 2.
    val oldString = textFieldValue.text
    val newText =
        oldString.replaceRange(textFieldValue.selection.start, textFieldValue.selection.end, newString).toString()
    val newCursorPosition = textFieldValue.selection.start + newString.length
    return textFieldValue.copy(
        text = newText,
        selection = TextRange(newCursorPosition)
    )
}

/**
 * Delete a character at the left side of current cursor position,
 * or delete selected text.
 */
internal fun deleteText(textFieldValue: TextFieldValue): TextFieldValue {
    // Returns a new value; the caller decides whether to store it.
    if (textFieldValue.selection.collapsed && textFieldValue.selection.start <= 0) { // no selected text, and cursor at the beginning of string, do nothing
        return textFieldValue
    }

    // A selection is removed as a whole and the cursor goes to its start, clamped to the new
    // length.
    if (!textFieldValue.selection.collapsed) { // delete selected text
        val newText = textFieldValue.text
            .removeRange(
                startIndex = textFieldValue.selection.start.coerceAtLeast(0),
                endIndex = textFieldValue.selection.end.coerceAtLeast(0)
            )
            .toString()
        return textFieldValue.copy(
            text = newText,
            selection = TextRange(textFieldValue.selection.start.coerceIn(0, newText.length))
        )
    }

    // no selection, delete left one character
    val breakIterator = BreakIterator.getCharacterInstance()
    breakIterator.setText(textFieldValue.text)
    // BreakIterator.preceding rejects offsets beyond the text, so such a cursor returns the value
    // unchanged.
    if (textFieldValue.selection.start > textFieldValue.text.length) {
        return textFieldValue
    }
    // Steps back one user-perceived character, not one UTF-16 unit. Example: "a😀" with the cursor
    // at 3 gives preceding 1, leaving "a" with the cursor at 1.
    val previousCursorPosition = breakIterator.preceding(textFieldValue.selection.start)
    if (previousCursorPosition == -1) return textFieldValue

    val newText = textFieldValue.text
        .removeRange(
            startIndex = previousCursorPosition,
            endIndex = textFieldValue.selection.start
        )
        .toString()
    return textFieldValue.copy(
        text = newText,
        selection = TextRange(previousCursorPosition.coerceIn(0, newText.length))
    )
}

/**
 * All reads and writes of the input go through these two helpers.
 */
private fun currentInputValue(state: MutableState<TextFieldValue>): TextFieldValue = state.value

private fun updateInputValue(state: MutableState<TextFieldValue>, value: TextFieldValue) {
    state.value = value
}

/**
 * setMentionPickerVisible and setMentionOpen both just assign the given Boolean state.
 * handleTextChange and handleMemberSelected each receive their own mentionState.
 */
private fun setMentionPickerVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

private fun setMentionOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

private fun setMentionSearchKey(state: MutableState<String>, key: String) {
    state.value = key
}

/**
 * Used by handleMemberSelected to check that no input panel is open before showing the keyboard.
 */
private fun currentInputSelector(state: MutableState<InputSelector>): InputSelector = state.value
