/*
 * Completes one request from its common response. It first drops the matching pending request. On
 * code 200 it reports the ack, gunzips the payload if the frame is flagged as compressed, and
 * passes the bytes to onSuccess. On any other code it builds readable error text, logs it, and
 * notifies both the per-call error callback and the client-wide error listener.
 */
package bralavik

import com.quick.base.proto.BaseData
import com.quick.base.utils.GzipUtil
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.ErrorCode

internal class AckResultHandler(
    private val onSuccess: (ByteArray) -> Unit,
    private val event: String,
    private val onError: ((code: Int, desc: String) -> Unit)?
) : (BaseData.CommonRsp) -> Any {

    override fun invoke(eventData: BaseData.CommonRsp): Any {
        // The request is removed before branching, so a failed request is also gone from the queue
        // that is resent after a reconnect.
        SignalingClient.instance.pendingRequests.removeIf { it.sn == eventData.sn }
        return when (eventData.code) {
            200 -> {
                SignalingClient.instance.onAckSuccess(eventData)
                var data = eventData.data.toByteArray()
                if (eventData.compress) {
                    // 解压失败时沿用原始数据
                    data = runCatching {
                        GzipUtil.decompress(data)
                    }.getOrNull() ?: data
                }
                onSuccess.invoke(data)
            }

            else -> {
                val errorCode = ErrorCode.getErrorCode(eventData.code)
                // For event "join" the text reads "join <mapped code desc>(<server desc>)", and it
                // is also the value this branch returns.
                val errorDesc = "$event ${errorCode.desc}(${eventData.desc})"
                LogUtil.e("RoomFactory", "send --> event:$event  desc:$errorDesc")
                onError?.invoke(eventData.code, errorDesc)
                // The global listener is called even when a per-call onError exists, so both see
                // every failure.
                SignalingClient.instance.errorListener?.invoke(event, eventData.code, errorDesc)
                errorDesc
            }
        }
    }
}
