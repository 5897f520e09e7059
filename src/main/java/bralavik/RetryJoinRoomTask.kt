/*
 * Has the same shape as RejoinRoomTask: it captures room, user, options, flag and both callbacks,
 * and replays them through recordEvent.invoke when invoked.
 */
package bralavik

import com.quick.voice.api.CallOptions
import com.quick.voice.proto.RoomProto

class RetryJoinRoomTask(
    private val recordEvent: RecordEvent,
    private val roomId: String,
    private val userId: String,
    private val callOptions: CallOptions,
    private val flag: Boolean,
    private val onJoinRsp: (RoomProto.JoinRsp, String) -> Unit,
    private val onError: (Int, String) -> Unit) : () -> Unit {


        fun retryJoinRoom() {
            // The arguments are passed in stored order, so a later retry uses the same callOptions
            // and flag as the first attempt.
            recordEvent.invoke(roomId, userId, callOptions, flag, onJoinRsp, onError)
        }

        override fun invoke() = retryJoinRoom()
    }
