package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.voice.VoicePlaybackManager

suspend fun voiceTogglePlayAction(messageId: String, payload: VoicePayload?, msg: MessageItemBean) {
    // A null payload still reaches the player, with zero duration, empty file id and no header.
    VoicePlaybackManager.toggleOrPlay(
        messageId = messageId,
        durationMs = payload?.duration ?: 0L,
        msg = msg,
        fileId = payload?.fileId.orEmpty(),
        header = payload?.header
    )
}
