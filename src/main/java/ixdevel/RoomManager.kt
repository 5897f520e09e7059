package ixdevel

import com.quick.voice.api.RoomListener
import com.quick.voice.model.RoomInfo
import ixlalin.RoomSession

/** The current room and the listener room events go to, as kept by RoomSession. */
internal object RoomManager {
    val currentRoom: RoomInfo? get() = RoomSession.currentRoom
    val eventListener: RoomListener get() = RoomSession.roomListener
}
