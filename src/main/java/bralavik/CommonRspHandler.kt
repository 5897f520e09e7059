/*
 * Entry point for raw signaling frames. It parses a CommonRsp, logs it, and keeps the log short
 * for quiet events. A frame with a nonzero sn is a reply: it clears the pending request and the
 * task named after the sn, then goes to the callback registered for that sn. A frame with sn 0 is
 * a server push: its payload, gunzipped when flagged, goes to the client-wide event listener.
 */
package bralavik

import com.quick.base.proto.BaseData
import com.quick.base.utils.GzipUtil
import com.quick.base.utils.log.LogUtil

/**
 * 信令通知
 */
internal object CommonRspHandler : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        val eventData = BaseData.CommonRsp.parseFrom(bytes)
        val event = eventData.event
        when {
            SignalingClient.instance.isQuietEvent(event) -> {
                LogUtil.d("RoomFactory", "receive --> event:$event")
            }

            else -> {
                LogUtil.d("RoomFactory", "receive --> event:$event  compress:${eventData.compress}  \neventData:${eventData}")
            }
        }

        when {
            eventData.sn != 0L -> {
                val sn = eventData.sn
                SignalingClient.instance.pendingRequests.removeIf { it.sn == sn }
                // Cancels the task named "meeting-<sn>"; sn 42 gives "meeting-42".
                SignalingClient.instance.taskManager.removeTask("meeting-$sn")

                val callBack: ((BaseData.CommonRsp) -> Unit)? = SignalingClient.instance.callbackRegistry.getCallBack(sn)
                // If no callback is registered for this sn, the frame is dropped silently after
                // the cleanup above.
                callBack?.let { call ->
                    call(eventData)
                }
            }

            else -> {
                var data = eventData.data.toByteArray()
                if (eventData.compress) {
                    // 解压失败时沿用原始数据
                    data = runCatching {
                        GzipUtil.decompress(data)
                    }.getOrNull() ?: data
                }
                // The event name is passed along with the payload so the listener can tell pushes
                // apart.
                SignalingClient.instance.eventListener?.invoke(event, data)
            }
        }
    }
}
