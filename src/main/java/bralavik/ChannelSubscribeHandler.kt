/*
 * Parses a channel subscribe response, logs it and passes the parsed message to the callback.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.ChannelSubscribeRsq

/**
 * 公共通道进入
 */
internal class ChannelSubscribeHandler(private val callback: (ChannelSubscribeRsq) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = ChannelSubscribeRsq.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        callback(eventData)
    }
}
