package nortenia

import com.quick.voice.api.ErrorCode
import com.quick.voice.api.RoomState
import com.quick.voice.api.TranslateOptions
import com.quick.voice.model.RoomInfo

/**
 * What the room service lets the rest of the SDK (RoomSession.roomCallback) ask of it. The
 * defaults answer for "no room service": no room, nothing done.
 */
interface RoomStateNotifier {
    fun getCurrentRoomInfo(): RoomInfo? = null
    fun getSpeakerphoneState(): Boolean = false
    fun setSpeakerphoneState(state: Boolean) {}
    fun setRoomState(state: RoomState) {}
    fun closeRoom(errorCode: ErrorCode) {}
    fun updateTranslateOptions(
        options: TranslateOptions,
        onSuccess: () -> Unit,
        onFail: ((Int, String) -> Unit)?,
    ) {
    }
}
