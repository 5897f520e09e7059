/*
 * Parses a TURN URL response and passes it to the callback; unlike the other parsing handlers
 * here, it does not log the message.
 */
package bralavik

import com.quick.voice.proto.RoomProto.TurnUrlsResponse

/**
 * 获取turn
 */
internal class TurnUrlsHandler(private val callback: (TurnUrlsResponse) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = TurnUrlsResponse.parseFrom(bytes)
        callback(eventData)
    }
}
