package voice_util

import base_b.prefixTag

/** Log tags of the engine's classes (LogTags' prefix), with the peer type for per-peer classes. */
object StringResources {
    fun tag(name: String): String = name.prefixTag()

    fun p2pTag(name: String): String = "P2P-$name".prefixTag()

    fun sfuTag(name: String): String = "SFU-$name".prefixTag()
}
