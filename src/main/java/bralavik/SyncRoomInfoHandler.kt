/*
 * Parses a room-info sync response, logs it and passes the parsed message to the callback.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.SyncRoomInfoRsp

internal class SyncRoomInfoHandler(private val callback: (SyncRoomInfoRsp) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = SyncRoomInfoRsp.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        callback(eventData)
    }
}
