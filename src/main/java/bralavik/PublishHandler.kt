/*
 * Parses a publish response, stores its session on the client, then hands only the remote SDP to
 * the callback.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.proto.RoomProto.PublishRsp

/**
 * 上麦
 */
internal class PublishHandler(private val callback: (String) -> Unit) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = PublishRsp.parseFrom(bytes)
        LogUtil.d("RoomFactory", "receive --> response:$eventData")
        // 保存session
        SignalingClient.instance.saveSession(eventData.session)
        // 回调sdp
        callback(eventData.remoteSdp)
    }
}
