/*
 * Passes a subscribe error to the caller's onFailure first, then lets the peer handle it for the
 * affected users.
 */
package lordalio

import voice_peer.SfuPeer
import com.quick.voice.proto.RoomProto

internal class SubscribeErrorHandler(
    private val onFailure: ((Int, String) -> Unit),
    private val controller: SfuPeer,
    private val users: List<RoomProto.User>
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorDesc: String) {
        onFailure(errorCode, errorDesc)
        controller.handleSubscribeError(users, errorDesc)
    }
}
