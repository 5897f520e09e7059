/*
 * Parses an UpdateTime message, logs it and passes only its time value to the callback.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.UpdateTime

/**
 * cf校准时间
 */
internal class UpdateTimeHandler(private val callback: (Long) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = UpdateTime.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        callback(eventData.time)
    }
}
