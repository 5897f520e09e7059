package voice_manager

import lordalio.PeerStream

/**
 * Events a peer receives over its data channels (decoded by DataSink), passed to the one handler
 * RtcHelper sets while a call is on.
 */
object RtcNotify {
    const val updateTrackStateEvent = "updateTrackState"
    const val rtcStatsEvent = "rtcStats"

    @Volatile
    private var notifyHandler: ((peer: PeerStream, label: String, event: String, data: ByteArray) -> Unit)? = null

    fun setNotifyHandler(handler: ((peer: PeerStream, label: String, event: String, data: ByteArray) -> Unit)?) {
        notifyHandler = handler
    }

    fun notify(peer: PeerStream, label: String, event: String, data: ByteArray) {
        notifyHandler?.invoke(peer, label, event, data)
    }
}
