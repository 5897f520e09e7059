/*
 * Stores one stream's data channel together with its id, label, direction and open flag.
 * registerDataChannel fills it and readers use the getters. The id stays -1 until a channel is
 * set.
 */
package lordalio

import org.webrtc.DataChannel

/** The one data channel of a stream (PeerMediaStream) and what is known of it. */
class ChannelHolder(val streamId: String) {
    /**
     * The channel and open flag are volatile, so writes are visible to other threads; id, label
     * and local are plain fields.
     */
    @Volatile
    private var dataChannel: DataChannel? = null
    @Volatile
    private var open = false
    private var channelId = -1
    private var channelLabel = ""
    private var local = false

    val id: Int get() = channelId
    val label: String get() = channelLabel
    val isLocal: Boolean get() = local

    fun getChannel(): DataChannel? = dataChannel
    fun setChannel(channel: DataChannel?) { dataChannel = channel }
    fun isOpen(): Boolean = open
    fun setOpen(open: Boolean) { this.open = open }
    fun setId(id: Int) { channelId = id }
    fun setLabel(label: String) { channelLabel = label }
    fun setLocal(local: Boolean) { this.local = local }
}
