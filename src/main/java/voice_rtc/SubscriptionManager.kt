/*
 * Drives the device AudioManager for a call. start sets the running flag and applies the room
 * service's speaker choice. updateSpeaker and switchAudioDevice change the route only while that
 * flag is set. stop clears the flag, ends any Bluetooth SCO link and turns the speakerphone off.
 */
package voice_rtc

import android.content.Context
import android.media.AudioManager
import com.quick.base.api.AudioType
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.log.LogUtil
import ixdevel.RoomServiceImpl

/**
 * Keeps the call's audio route in line with the room service's speaker choice while the service
 * runs (between start and stop).
 */
internal class SubscriptionManager(private val service: RoomServiceImpl) {
    /**
     * Volatile, so a start or stop on one thread is seen by a later updateSpeaker or
     * switchAudioDevice call on another thread.
     */
    @Volatile
    private var running = false

    private fun audioManager(): AudioManager =
        EngineHelper.instance.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun start() {
        running = true
        updateSpeaker()
    }

    fun stop() {
        running = false
        val am = audioManager()
        if (am.isBluetoothScoOn) {
            am.stopBluetoothSco()
            am.isBluetoothScoOn = false
        }
        am.isSpeakerphoneOn = false
    }

    /** Applies the service's current speaker choice. */
    fun updateSpeaker() {
        if (!running) return
        audioManager().isSpeakerphoneOn = service.isSpeakerphoneOn()
    }

    fun switchAudioDevice(audioType: AudioType, onComplete: (() -> Unit)?, onFail: ((Int, String) -> Unit)?) {
        if (!running) {
            // Reports code -1 and leaves the route untouched; onComplete is not called.
            onFail?.invoke(-1, "service not started")
            return
        }
        val am = audioManager()
        LogUtil.d("SubscriptionManager", "switchAudioDevice --> $audioType")
        if (audioType == AudioType.BluetoothHeadset) {
            am.isSpeakerphoneOn = false
            am.startBluetoothSco()
            am.isBluetoothScoOn = true
        } else {
            if (am.isBluetoothScoOn) {
                am.stopBluetoothSco()
                am.isBluetoothScoOn = false
            }
            // Any type other than BluetoothHeadset ends here with SCO stopped, and the
            // speakerphone is on only for Speakerphone.
            am.isSpeakerphoneOn = audioType == AudioType.Speakerphone
        }
        onComplete?.invoke()
    }
}
