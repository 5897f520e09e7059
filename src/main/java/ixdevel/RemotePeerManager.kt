package ixdevel

import ixlalin.PeerRegistry
import lordalio.P2PStream

/** Peer-to-peer connections to other members, by user id (kept in PeerRegistry). */
internal object RemotePeerManager {
    fun getPeer(userId: String): P2PStream? = PeerRegistry.instance.getPeer(userId)
    fun remove(userId: String) = PeerRegistry.instance.closePeer(userId)
}
