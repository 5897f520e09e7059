package voice_p2p

import com.quick.voice.model.AllStats

/** The call's connection statistics (SFU and peer-to-peer), kept in one AllStats per call. */
internal object ConnectionStats {
    val stats = AllStats()

    /** Forgets the finished call's figures. */
    fun reset() = stats.release()
}
