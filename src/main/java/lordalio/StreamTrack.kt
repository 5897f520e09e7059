package lordalio

import android.os.SystemClock
import com.quick.voice.api.StreamType
import org.webrtc.MediaStreamTrack
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import welbelix.VideoSinkSwitch

data class StreamTrack(val streamType: StreamType, val isLocal: Boolean) {
    var track: MediaStreamTrack? = null
    var isActive = false
    var sink: VideoSinkSwitch? = null
    var renderer: RtcRenderer? = null
    var viewRenderer: RtcRenderer? = null
    var sender: RtpSender? = null
    var receiver: RtpReceiver? = null
    var transceiver: RtpTransceiver? = null
    private var startTime: Long = 0L
    var label: String = ""

    var volume: Double = 1.0
    @Volatile
    var isEnabled: Boolean = true
    @Volatile
    var isVisible: Boolean = true
    var isMuted: Boolean = false
    var isPinned: Boolean = false
    var isClosed: Boolean = false
    @Volatile
    var isFirstPacketReceived: Boolean = false
    private var lastActiveTime: Long = 0L

    /** The transceiver's mid this track is bound to ("" until bound), and the mid the remote side uses. */
    var mid: String = ""
    var remoteMid: String = ""
    val isBound: Boolean get() = mid.isNotEmpty()

    var trackId: String = ""
    var streamId: String = ""
    var ownerId: String = ""

    /**
     * Setting true restarts the clock from elapsedRealtime, which is unaffected by wall-clock
     * changes. Setting false zeroes startTime.
     */
    @Volatile
    var started: Boolean = false
        set(value) {
            field = value
            if (value) {
                startTime = SystemClock.elapsedRealtime()
            } else {
                startTime = 0L
            }
        }

    /** A local track is published once it has a sender and is enabled. */
    val isPublishing: Boolean get() = isLocal && sender != null && isEnabled

    /** A remote track stays subscribed until its stream closes it. */
    val isSubscribed: Boolean get() = !isLocal && !isClosed

    val isAudible: Boolean get() = isEnabled && !isMuted && volume > 0.0

    /** Media arrived within the last 2.5 seconds (see updateReceiveTime). */
    val isReceiving: Boolean get() = lastActiveTime != 0L && SystemClock.elapsedRealtime() - lastActiveTime < 2500L

    fun updateReceiveTime() {
        markActive()
    }

    /** Applies the enabled and visible flags to the media track again. */
    fun refresh() {
        track?.setEnabled(isEnabled && isVisible)
    }

    // True while enabled and marked active within the last 2.5 seconds
    fun isRecentlyActive(): Boolean {
        return isEnabled && SystemClock.elapsedRealtime() - lastActiveTime < 2500L
    }

    /**
     * Refreshes the window read by isRecentlyActive. For example, if marked at 10,000 ms, the
     * track counts as recent up to 12,499 ms.
     */
    fun markActive() {
        lastActiveTime = SystemClock.elapsedRealtime()
    }
}
