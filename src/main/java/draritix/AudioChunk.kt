package draritix

/** A piece of PCM audio queued for playback under a label; isLast marks the end of its source. */
class AudioChunk(val label: String, val data: ByteArray, val isLast: Boolean)
