/*
 * On a successful response, stores the token under the "sdkToken" header and pushes the full
 * header map to the current socket, if there is one, before running the callback.
 */
package bralavik

import com.quick.base.utils.websocket.SocketApi

internal class SdkTokenHandler(
    private val token: String,
    private val callback: () -> Unit
) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        SignalingClient.instance.headers["sdkToken"] = token
        val socketApi: SocketApi? = SignalingClient.instance.socketApi
        socketApi?.updateHeaders(SignalingClient.instance.headers)
        callback()
    }
}
