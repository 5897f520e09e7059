package voice_engine

import voice_param.RtcParameter

/** The media engine's settings, handed to the peer manager when it is initialised. */
class RtcEngine {
    val rtcParameter = RtcParameter()
}
