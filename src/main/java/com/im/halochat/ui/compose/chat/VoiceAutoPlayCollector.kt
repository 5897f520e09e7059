/*
 * Flow collector that, for each conversation id it receives, asks the view model for the next
 * unheard voice message and passes it to VoicePlaybackManager. The message payload JSON is parsed
 * into a VoicePayload. If parsing throws, playback is still requested with zero duration, an empty
 * file id and a null header.
 */
package com.im.halochat.ui.compose.chat

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.chat.chatWidgets.msg.VoicePayload
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import com.im.halochat.ui.compose.chat.voice.VoicePlaybackManager
import com.im.halochat.utils.JSONUtil
import java.lang.reflect.Type
import kotlinx.coroutines.flow.FlowCollector

class VoiceAutoPlayCollector(
    private val vm: GroupChatViewModel,
) : FlowCollector<String> {
    override suspend fun emit(conversationId: String) {
        // When there is no unheard message, this emission returns without touching playback.
        val nextMsg = vm.getNextUnheardVoiceMessage(conversationId) ?: return
        val parsed: Any? = try {
            val type: Type = object : TypeToken<VoicePayload>() {}.type
            JSONUtil.toBean(nextMsg.payload ?: "", type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        val payload = parsed as VoicePayload?

        VoicePlaybackManager.toggleOrPlay(
            nextMsg.cli_msg_id ?: "",
            payload?.duration ?: 0L,
            nextMsg,
            payload?.fileId ?: "",
            payload?.header
        )
    }
}
