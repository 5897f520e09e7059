/*
 * Sets audio routing around chat voice playback. Before playing, it uses normal mode and turns the
 * speaker on only when no wired headset or Bluetooth device is connected. After playing, it uses
 * normal mode with the speaker off. Both calls do nothing while call data exists or when no
 * AudioManager is available.
 */
package com.im.halochat.ui.compose.chat.voice

import android.content.Context
import android.media.AudioManager

import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil

/**
 * 聊天语音消息播放时的音频路由；通话期间（[CallManager] 有通话数据）不修改路由。
 */
object ChatVoicePlaybackAudio {

    private const val TAG = "ChatVoicePlaybackAudio"

    /**
     * 播放前设置路由：未接有线耳机且未连接蓝牙时开启外放；通话中则跳过
     */
    fun applyForChatVoicePlayback() {
        // While call data exists, the call owns the routing.
        if (CallManager.getInstance().getCallData() != null) return
        val am = audioManagerOrNull() ?: return
        val wired = HaloUtils.isWiredHeadsetOn()
        val bt = HaloUtils.isBluetoothConnected()
        try {
            am.mode = AudioManager.MODE_NORMAL
            // Example: with a wired headset plugged in, speakerOn is false, so sound stays on the
            // headset.
            val speakerOn = !wired && !bt
            am.isSpeakerphoneOn = speakerOn
            LogUtil.d(TAG, "apply: wired=$wired bt=$bt speakerOn=$speakerOn mode=${am.mode}")
        } catch (e: Exception) {
            LogUtil.d(TAG, "apply failed: ${e.message}")
        }
    }

    fun clearAfterChatVoicePlayback() {
        if (CallManager.getInstance().getCallData() != null) return
        val am = audioManagerOrNull() ?: return
        try {
            am.mode = AudioManager.MODE_NORMAL
            am.isSpeakerphoneOn = false
        } catch (e: Exception) {
            LogUtil.d(TAG, "clear failed: ${e.message}")
        }
    }

    /**
     * Returns null instead of throwing when the service can't be obtained or isn't an
     * AudioManager.
     */
    private fun audioManagerOrNull(): AudioManager? {
        return try {
            Constance.context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        } catch (_: Exception) {
            null
        }
    }
}
