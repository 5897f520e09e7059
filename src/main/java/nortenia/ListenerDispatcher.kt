/*
 * Fans each RoomExtListener callback out to a fixed set of listeners. It logs the call on the
 * caller's thread, then hands the loop over all listeners to UIHandler.run. The set is held as
 * given, so the listeners are the ones in that set when each callback runs.
 */
package nortenia

import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.AudioPlayState
import com.quick.voice.api.RoomExtListener

/** Logs room-ext callbacks and forwards them on the UI thread to every registered listener. */
class ListenerDispatcher(private val listeners: Set<RoomExtListener>) : RoomExtListener {

    private val logTag = "RoomExtListener"

    /**
     * Logging happens before the hand-off, so log lines follow call order even if delivery runs
     * later.
     */
    override fun onAudioStateChange(audioId: String, state: AudioPlayState) {
        LogUtil.d(logTag, "onAudioStateChange --> audioId:$audioId  state:$state")
        UIHandler.run { listeners.forEach { it.onAudioStateChange(audioId, state) } }
    }

    override fun onMusicStateChange(state: AudioPlayState) {
        LogUtil.d(logTag, "onMusicStateChange --> state:$state")
        UIHandler.run { listeners.forEach { it.onMusicStateChange(state) } }
    }

    override fun onSpeechText(roomId: String, userId: String, originText: String, translateText: String, timestamp: Long) {
        // Only the ids are logged; the origin and translated texts go only to the listeners.
        LogUtil.d(logTag, "onSpeechText --> roomId:$roomId  userId:$userId")
        UIHandler.run { listeners.forEach { it.onSpeechText(roomId, userId, originText, translateText, timestamp) } }
    }
}
