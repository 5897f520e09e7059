/*
 * Immutable snapshot of a chat's unsent input: text with entities, an optional reply, edit or
 * forward target, and an optional recorded voice clip.
 */
package com.im.halochat.ui.chat.bean

import com.im.halochat.sdk.bean.MessageItemBean

data class DraftBean(
    val text: String = "",
    val type: DraftType = DraftType.NORMAL,
    val entities: List<Entity> = emptyList(),
    val replyMessage: MessageItemBean? = null,
    val editMessage: MessageItemBean? = null,
    val forwardMessages: List<MessageItemBean> = emptyList(),
    val forwardCombine: Boolean = false,
    val time: Long = 0,
    val voiceDraftPath: String? = null,
    val voiceDraftDurationMs: Long = 0,
    val voiceDraftWaveform: List<Int>? = null
) {
    fun hasVoiceDraft(): Boolean = !voiceDraftPath.isNullOrEmpty()
    /**
     * Only text or a voice path counts as content. A reply-only draft with empty text is empty, so
     * DraftCache drops it.
     */
    fun hasContent(): Boolean = text.isNotEmpty() || hasVoiceDraft()
}
