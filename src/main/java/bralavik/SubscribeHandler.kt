/*
 * Parses a subscribe response, logs it and passes it on. The session is saved only when pull is
 * false, so pull subscriptions leave the stored session unchanged.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.SubscribeRsp

/**
 * 拉流
 */
internal class SubscribeHandler(private val pull: Boolean, private val callback: (SubscribeRsp) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = SubscribeRsp.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        if (!pull) {
            SignalingClient.instance.saveSession(eventData.session)
        }
        callback(eventData)
    }
}
