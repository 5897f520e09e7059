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
    var enabled: Boolean = true
    @Volatile
    var visible: Boolean = true
    var muted: Boolean = false
    var pinned: Boolean = false
    private var lastActiveTime: Long = 0L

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

    // True while enabled and marked active within the last 2.5 seconds
    fun isRecentlyActive(): Boolean {
        return enabled && SystemClock.elapsedRealtime() - lastActiveTime < 2500L
    }

    /**
     * Refreshes the window read by isRecentlyActive. For example, if marked at 10,000 ms, the
     * track counts as recent up to 12,499 ms.
     */
    fun markActive() {
        lastActiveTime = SystemClock.elapsedRealtime()
    }
}
