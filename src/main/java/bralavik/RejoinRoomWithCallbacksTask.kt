/*
 * Reconnects the socket for the app, room and user, then rejoins. A RejoinRoomTask built from the
 * same arguments is handed to connectSocket as its success action, and onError is shared by both
 * steps.
 */
package bralavik

import com.quick.voice.api.CallOptions
import com.quick.voice.proto.RoomProto

class RejoinRoomWithCallbacksTask(
    private val recordEvent: RecordEvent,
    private val appId: String,
    private val roomId: String,
    private val userId: String,
    private val flag: Boolean,
    private val onError: (Int, String) -> Unit,
    private val callOptions: CallOptions,
    private val onJoinRsp: (RoomProto.JoinRsp, String) -> Unit) : () -> Unit {


        fun rejoinRoomWithCallbacks() {
            val onRefreshSuccess = RejoinRoomTask(
                recordEvent = recordEvent,
                roomId = roomId,
                userId = userId,
                callOptions = callOptions,
                flag = flag,
                onJoinRsp = onJoinRsp,
                onError = onError,
            )
            // This method does not start the join itself; the join runs only when connectSocket
            // invokes onRefreshSuccess. appId goes only to the connection, because the join call
            // takes no appId.
            recordEvent.connectSocket(appId, roomId, userId, flag, onRefreshSuccess, onError)        }

        override fun invoke() = rejoinRoomWithCallbacks()
    }
