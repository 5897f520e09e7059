/*
 * Parses a close-track response, logs it and passes the parsed message to the callback.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.CloseTrackRsp

internal class CloseTrackHandler(private val callback: (CloseTrackRsp) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = CloseTrackRsp.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        callback(eventData)
    }
}
