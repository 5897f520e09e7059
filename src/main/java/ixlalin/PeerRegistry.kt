package ixlalin

import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.StreamType
import com.quick.voice.api.UserStream
import voice_api.StreamContainer
import lordalio.P2PStream
import java.util.concurrent.ConcurrentHashMap

/**
 * P2P 连接管理器
 * 管理所有用户的 P2P 连接关系
 */
class PeerRegistry {
    companion object {
        /**
         * P2P频道管理
         * peers 维护本地与各远端用户的点对点连接，key 为远端 userId
         */
        private val peers = ConcurrentHashMap<String, P2PStream>()

        @Volatile var autoManagePeers = true

        /** 音频覆盖开关 */
        @Volatile var audioOverride: Boolean? = null

        val instance = PeerRegistry()

        /**
         * With a value of 2, hasMultiplePeers is true only when at least two peers are locally
         * ready.
         */
        const val MIN_ACTIVE_PEERS = 2
    }

    /**
     * 添加新建P2P
     * 不在这里判断是否已存在
     */
    fun addPeer(peer: P2PStream) {
        val peerId = peer.remoteId
        // An existing entry for the same remote id is overwritten, and the old peer is not closed
        // here.
        peers[peerId] = peer
        LogUtil.d("addPeer --> userId:${peerId}")
    }

    /**
     * 移除P2P条目（仅移除Map注册，不释放资源）
     * 如需同时释放Peer资源，使用 closePeer() 方法
     */
    fun removePeer(peer: P2PStream) {
        val peerId = peer.remoteId
        // The removal is by remote id, so it drops whatever peer is currently registered under
        // that id, even if that is a different instance.
        peers.remove(peerId)
        LogUtil.d("removePeer --> userId:${peerId}")
    }

    /**
     * 关闭指定 peer 的全部流并通知 SDK 释放资源
     * - 查找 peer → 调用 closePeers 释放 → 移除注册
     */
    fun closePeer(userId: String) {
        // An unknown userId is a no-op.
        val peer = peers[userId] ?: return
        closePeers(listOf(peer))
    }

    /**
     * 关闭并清理所有 Peer
     */
    fun clearPeers() {
        // The peers are closed from a snapshot list. The clear afterwards also drops entries added
        // while they were closing.
        closePeers(peers.values.toList())
        peers.clear()
    }

    /**
     * 获取指定 peer 实例（不做状态判断）
     */
    fun getPeer(userId: String): P2PStream? = peers[userId]

    /** 全部已登记的 peer */
    fun allPeers(): List<P2PStream> = peers.values.toList()

    /** 获取指定 peer 当前远端已发布的 StreamType 集合（远端不在线时返回空集合） */
    fun getPeerStreams(userId: String): Set<StreamType> =
        peers[userId]?.takeIf { it.isRemoteOnline }?.streamTypes ?: emptySet()

    /**
     * 查找且返回远端在线的 peer
     */
    fun findVisiblePeer(userId: String): P2PStream? =
        peers[userId]?.takeIf { it.isRemoteOnline }

    /**
     * 查找已连接的 peer
     */
    fun findConnectedPeer(userId: String): P2PStream? =
        peers[userId]?.takeIf { it.isConnected }

    /**
     * 查找本地已就绪的 peer
     */
    fun findReadyPeer(userId: String): P2PStream? =
        peers[userId]?.takeIf { it.isLocalReady }

    /**
     * 关闭指定 peer 列表：通知 SDK 释放并从注册表移除
     */
    fun closePeers(peers: List<P2PStream>) {
        LogUtil.i("closePeers --> peers:${peers.map { it.peerId }}", 5)
        StreamContainer.instance.streamApi.closePeers(peers)
        // The parameter shadows the companion map, so the map is named through the class. Entries
        // are removed only after the SDK close call returns.
        peers.forEach { PeerRegistry.peers.remove(it.remoteId) }
    }

    /**
     * Offers the streams of peers whose connection dropped again, so they negotiate anew.
     */
    fun reconnectPeers(peers: List<P2PStream>) {
        val info = RoomSession.currentRoom ?: return
        val callAction = info.self?.callAction ?: 0
        peers.forEach { it.sendOffer(info.id, callAction, it.remoteId, it.streamTypes.toSet()) }
    }

    /**
     * 判断是否有多个本地已就绪的peer
     */
    fun hasMultiplePeers(): Boolean = peers.values.count { it.isLocalReady } >= MIN_ACTIVE_PEERS

    /**
     * 将用户的 Stream 分发给对应 peer
     */
    fun applyUserStreams(users: List<UserStream>) {
        users.forEach { item ->
            peers[item.userId]?.unsubscribe(item)
        }
    }

    /**
     * 将用户的 Stream 下线事件分发给对应 peer
     */
    fun removeStreams(users: List<UserStream>) {
        users.forEach { item ->
            peers[item.userId]?.unsubscribe(item)
        }
    }

    /**
     * 获取所有本地流处于活动状态的 Peer 及其流类型
     * @return Map: userId → StreamTypes
     */
    fun getSubscribedStreams(): Map<String, Set<StreamType>> {
        val result = mutableMapOf<String, Set<StreamType>>()
        peers.forEach { (userId, peer) ->
            if (peer.localStream.hasActiveTrack()) {
                // Only peers whose local stream has an active track appear in the result.
                result[userId] = peer.localStream.activeStreamTypes
            }
        }
        return result
    }

    /**
     * 获取所有 Peer 当前已发布的 streamTypes
     * @return Map: userId → StreamTypes (仅包含有效发布)
     */
    fun getPublishedStreams(): Map<String, Set<StreamType>> {
        val result = mutableMapOf<String, Set<StreamType>>()
        peers.forEach { (userId, peer) ->
            val remoteStream = peer.remoteStream
            // Peers with no remote stream, or with a remote stream that is not open, are left out
            // of the result.
            if (remoteStream?.hasActiveTrack() == true) {
                result[userId] = remoteStream.streamTypes
            }
        }
        return result
    }

    /**
     * 获取需要建立 socket 连接的 peer 列表（remoteOnline + 未连接）
     */
    fun getUnconnectedPeerIds(): List<String> =
        peers.values
            .filter { !it.isConnected && it.isRemoteOnline }
            .map { it.remoteId }
}
