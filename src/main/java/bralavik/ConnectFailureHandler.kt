/*
 * Handles a failed advance connection given a numeric code and description: logs both and reports
 * them through ilil's event dispatcher.
 */
package bralavik

import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.ErrorCode
import ixlalin.RoomSession

private class ConnectFailureHandler(private val ilil: Ilil) : (Int, String) -> Unit {
    override fun invoke(code: Int, desc: String) {
        LogUtil.e("connectInAdvance --> failed.  code:$code, desc:$desc")
        ilil.eventDispatcher.onError(code, desc)
        // Then destroys the current session room, mapping the raw integer code to an ErrorCode
        // reason.
        ilil.destroyRoom(
            RoomSession.roomId,
            ErrorCode.getErrorCode(code)
        )
    }
}
