/*
 * Parses a response to the connection report, logs it and passes the parsed message to the
 * callback.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.ConnectCFRsp

/**
 * 上报cf连接
 */
internal class ConnectCFHandler(private val callback: (ConnectCFRsp) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = ConnectCFRsp.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        callback(eventData)
    }
}
