/*
 * Parses a join response, logs it and passes it, together with the session fixed at construction,
 * to the callback.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.JoinRsp

internal class JoinHandler(
    private val callback: (JoinRsp, String) -> Unit,
    private val session: String,
) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = JoinRsp.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        callback(eventData, session)
    }
}
