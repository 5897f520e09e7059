/*
 * Parses and logs a channel subscribe response, then runs the callback without passing the message
 * on.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.ChannelSubscribeRsq

internal class ChannelSubscribeAckHandler(private val callback: () -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = ChannelSubscribeRsq.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        callback()
    }
}
