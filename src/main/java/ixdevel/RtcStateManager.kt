package ixdevel

import com.quick.voice.api.StreamType
import com.quick.voice.model.RtcState
import ixlalin.RoomStateManager

/** The RTC side of the room state (kept in RoomStateManager). */
internal object RtcStateManager {
    /** Stream types we publish to the SFU. */
    val publishedStreamTypes: Set<StreamType> get() = RoomStateManager.getTrackTypes()

    fun setState(state: RtcState) = RoomStateManager.setRtcState(state)
    fun setPublishing(value: Boolean) = RoomStateManager.setPublishing(value)
    fun setSubscribing(value: Boolean) = RoomStateManager.setSubscribing(value)
    fun reset() = RoomStateManager.reset(false)
}
