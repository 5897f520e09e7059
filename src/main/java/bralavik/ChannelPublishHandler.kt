/*
 * Parses a channel publish response, logs it and hands the parsed message to the callback.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.ChannelPublishRsq

/**
 * 公共通道开启关闭
 */
internal class ChannelPublishHandler(private val callback: (ChannelPublishRsq) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = ChannelPublishRsq.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        callback(eventData)
    }
}
