/*
 * Parses a session check response, logs it and passes the parsed message to the callback.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.CheckSessionRsq

/**
 * 检查session
 */
internal class CheckSessionHandler(private val callback: (CheckSessionRsq) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = CheckSessionRsq.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        callback(eventData)
    }
}
