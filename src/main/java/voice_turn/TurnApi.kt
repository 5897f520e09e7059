package voice_turn

import bralavik.SignalingClient
import com.quick.voice.proto.RoomProto

/** Asks the room server for the TURN servers to use (RoomProto.TurnUrlsResponse). */
object TurnApi {
    fun requestTurnUrls(onFail: (Int, String) -> Unit, onSuccess: (RoomProto.TurnUrlsResponse) -> Unit) {
        SignalingClient.getTurnUrls(onFail, onSuccess)
    }
}
