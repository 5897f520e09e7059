/*
 * For each emitted value, asks the view model for the next unheard voice message and starts or
 * toggles its playback. Duration, file id and header come from the message's payload JSON, parsed
 * into VoicePayload.
 */
package com.im.halochat.ui.compose.chat

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.chat.chatWidgets.msg.VoicePayload
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import com.im.halochat.ui.compose.chat.voice.VoicePlaybackManager
import com.im.halochat.utils.JSONUtil
import kotlinx.coroutines.flow.FlowCollector

class UnheardVoicePlaybackCollector(private val vm: SingleChatViewModel) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        // If there is no next unheard message, the emission is ignored.
        val msg = vm.getNextUnheardVoiceMessage(value) ?: return

        val payloadJson = msg.payload ?: ""
        // A parse failure is logged and yields a null payload. Playback is still requested, with
        // zero duration and an empty file id.
        val payload = try {
            val type = object : TypeToken<VoicePayload>() {}.type
            JSONUtil.toBean<VoicePayload>(payloadJson, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}")
            null
        }

        VoicePlaybackManager.toggleOrPlay(
            msg.cli_msg_id ?: "",
            payload?.duration?.toLong() ?: 0L,
            msg,
            payload?.fileId ?: "",
            payload?.header
        )
    }
}
