package voice_track

import com.quick.voice.api.StreamType
import lordalio.RtcRenderer

/** Makes the renderer a video track of a stream draws into. */
object TrackFactory {
    /** The renderer takes the stream id as its id; local is true for the local (published) stream. */
    fun createRenderer(streamId: String, streamType: StreamType, local: Boolean): RtcRenderer =
        RtcRenderer(streamId, streamType, local)
}
