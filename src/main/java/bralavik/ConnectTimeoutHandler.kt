/*
 * Handles a connect timeout for a host: passes the room-connection-timeout code and description to
 * the callback, then logs the host under the socket-timeout log code.
 */
package bralavik

import com.quick.voice.api.ErrorCode
import voice_log.LogCode
import voice_log.Logger

class ConnectTimeoutHandler(private val onTimeout: (Int, String) -> Unit) : (String) -> Unit {


        fun onConnectTimeout(host: String) {

            val code = ErrorCode.RoomConnectionTimeout
            onTimeout(code.code, code.desc)
            Logger.instance.log(LogCode.SocketTimeout, host)
        }

        override fun invoke(p1: String) = onConnectTimeout(p1)
    }
