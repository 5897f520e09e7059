/*
 * Holds a join response and a message, so that a later no-argument call delivers both, unchanged,
 * to the result callback.
 */
package bralavik

import com.quick.voice.proto.RoomProto

class JoinResultNotifier(
    private val onResult: (RoomProto.JoinRsp, String) -> Unit,
    private val rsp: RoomProto.JoinRsp,
    private val message: String) : () -> Unit {


        fun notifyJoinResult() {
            onResult(rsp, message)
        }

        override fun invoke() = notifyJoinResult()
    }
