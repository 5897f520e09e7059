/*
 * Keeps the room session's global state in companion-object fields: open, joined and destroying
 * flags, socket and room states, the current room and member, listeners, and each user's published
 * stream types. Room state, socket state and the user-stream map are read and written through
 * @Synchronized companion methods, which lock the Companion object; hasStream on the instance
 * takes that same lock. reset closes every peer through PeerRegistry, resets RoomStateManager,
 * then clears the fields, with keepConnection deciding whether joinPending and the socket state
 * survive. The instance exposes read-only views of the same companion state.
 */
package ixlalin

import com.quick.base.api.SocketState
import com.quick.voice.api.RoomExtListener
import com.quick.voice.api.RoomListener
import com.quick.voice.api.RoomState
import com.quick.voice.api.SimpleRoomListener
import com.quick.voice.api.StreamType
import com.quick.voice.model.Member
import com.quick.voice.model.RoomInfo
import nortenia.RoomStateNotifier
import java.util.concurrent.ConcurrentHashMap

/**
 * 房间会话单例
 * 管理房间状态、用户Stream映射等全局数据
 */
class RoomSession private constructor() {
    companion object {
        /**
         * 房间是否已打开
         * @Volatile 确保多线程间可见性：一个线程写入后，其他线程立即可见
         */
        @Volatile
        @get:JvmName("roomOpen")
        @set:JvmName("roomOpen")
        var roomOpen = false

        /** Socket 连接状态（通过同步方法读写） */
        private var socketState: SocketState = SocketState.Idle

        /**
         * 用户ID到其发布的Stream类型映射（线程安全）
         */
        val userStreams = ConcurrentHashMap<String, MutableSet<StreamType>>()

        /**
         * 房间内角色、房间收发状态
         * - @Volatile 保证写入后其他线程立即可见
         */
        @Volatile internal var currentMember: Member? = null
        @Volatile var publishing = false
        @Volatile var joinPending = false
        @Volatile var speakerEnabled = false
        @Volatile var currentRoom: RoomInfo? = null
        val instance = RoomSession()
        /** 是否自动订阅房间内其他人声 */
        @Volatile var autoSubscribe = true
        /** 是否自动重连 */
        @Volatile var autoReconnect = true
        /** 本地用户ID */
        @Volatile var localUserId = ""

        /**
         * The JVM getter and setter are renamed because getRoomId/setRoomId below would otherwise
         * have the same JVM signatures as the property accessors.
         */
        @Volatile @get:JvmName("roomId") @set:JvmName("roomId") var roomId: String = ""

        /**
         * The setter is renamed so it does not clash with the setRoomListener function below.
         */
        @get:JvmName("roomListener") @set:JvmName("roomListener")
        var roomListener: RoomListener = SimpleRoomListener()

        /**
         * The getter is renamed so it does not clash with getRoomExtListener below.
         */
        @get:JvmName("roomExtListener")
        var roomExtListener: RoomExtListener = object : RoomExtListener {}

        /**
         * The setter is renamed so it does not clash with setRoomCallback below.
         */
        @set:JvmName("roomCallback")
        var roomCallback: RoomStateNotifier = object : RoomStateNotifier{}

        /** joined: the join request was answered; destroying: the room is being torn down. */
        @Volatile private var joined = false
        @Volatile private var destroying = false

        // Java-style accessors the callers use beside the properties above.
        fun getRoomOpen(): Boolean = roomOpen
        /**
         * The retain-connect accessors read and write the same roomOpen flag; they keep no
         * separate field.
         */
        fun isRetainConnect(): Boolean = roomOpen
        fun setRetainConnect(retain: Boolean) { roomOpen = retain }
        fun getRoomId(): String = roomId
        fun setRoomId(id: String) { roomId = id }
        fun setRoomListener(listener: RoomListener) { roomListener = listener }
        fun getRoomExtListener(): RoomExtListener = roomExtListener
        fun setRoomCallback(callback: RoomStateNotifier) { roomCallback = callback }
        fun getRoomInfo(): RoomInfo? = currentRoom
        fun setRoomInfo(info: RoomInfo?) { currentRoom = info }
        internal fun setSelfMember(member: Member?) { currentMember = member }
        fun setPublisher(publisher: Boolean) { publishing = publisher }
        fun isJoined(): Boolean = joined
        fun setJoined(value: Boolean) { joined = value }
        fun isDestroying(): Boolean = destroying
        fun setDestroying(value: Boolean) { destroying = value }
        /**
         * Rejoin state lives in RoomStateManager; this only forwards to it.
         */
        fun setRejoining(value: Boolean) = RoomStateManager.setRejoining(value)
        /**
         * The connection counts as started as soon as the socket state is anything other than
         * Idle.
         */
        fun isConnectStarted(): Boolean = !isSocketIdle()
        /**
         * This adds to the existing set and does not replace it. For a user holding {Camera}, a
         * call with an empty set still leaves {Camera}.
         */
        fun setUserStreams(userId: String, streamTypes: Set<StreamType>) = addUserStreams(userId, streamTypes)

        /** 房间状态（通过同步方法读写） */
        private var roomState: RoomState = RoomState.Closed

        /**
         * 房间当前状态（线程安全）
         * - @Synchronized 保证读取时锁与setter一致
         */
        @Synchronized
        fun getRoomState(): RoomState = roomState

        /**
         * 设置房间状态（线程安全）
         * - @Synchronized 保证读取时锁与setter一致
         */
        @Synchronized
        fun setRoomState(state: RoomState) {
            roomState = state
        }

        /**
         * Socket 当前连接状态（线程安全）
         */
        @Synchronized
        fun getSocketState(): SocketState = socketState

        /**
         * 设置 Socket 连接状态（线程安全）
         * - @Synchronized 保证读取时锁与setter一致
         */
        @Synchronized
        fun setSocketState(state: SocketState) {
            socketState = state
        }

        /**
         * Socket 是否处于空闲状态
         */
        @Synchronized
        fun isSocketIdle(): Boolean = socketState == SocketState.Idle

        /**
         * Socket 非空闲且房间状态管理未处于释放中
         */
        fun isConnectionActive(): Boolean =
            !isSocketIdle() && !RoomStateManager.isIdle

        /**
         * 记录用户新发布的Stream类型
         */
        @Synchronized
        fun addUserStreams(userId: String, streamTypes: Set<StreamType>) {
            // The per-user LinkedHashSet is not thread-safe on its own, so it is only changed
            // while the companion lock is held.
            userStreams.getOrPut(userId) { LinkedHashSet() }.addAll(streamTypes)
        }

        /**
         * 移除用户已停止发布的Stream类型
         */
        @Synchronized
        fun removeUserStreams(userId: String, streamTypes: Set<StreamType>) {
            // An unknown user is a no-op. A set emptied here stays in the map, so hasStream then
            // returns false for that user.
            userStreams[userId]?.removeAll(streamTypes)
        }

        /**
         * 重置房间会话状态
         * @param keepConnection true: 保留加入状态和Socket状态，只重置用户数据和房间数据
         *                       false: 完全重置，包括加入状态和Socket状态
         */
        @Synchronized
        fun reset(keepConnection: Boolean) {
            // 关闭所有 peer 并重置房间状态管理
            PeerRegistry.instance.clearPeers()
            // Peers are closed and RoomStateManager is reset before the fields below are cleared.
            RoomStateManager.reset(keepConnection)

            // 清理房间内容：所有房间都需要清理
            userStreams.clear()
            currentMember = null
            publishing = false
            speakerEnabled = false
            autoReconnect = true
            roomId = ""
            currentRoom = null
            // After a reset with keepConnection true, roomOpen and isRetainConnect both report
            // true.
            roomOpen = keepConnection
            // roomState is written directly rather than through setRoomState, because reset
            // already holds the same lock.
            roomState = RoomState.Closed
            joined = false
            destroying = false

            // 重置加入状态和Socket状态：仅完全退出时
            if (!keepConnection) {
                // Only a full reset clears joinPending and returns the socket to Idle, which makes
                // isConnectStarted false.
                joinPending = false
                socketState = SocketState.Idle
            }
        }
    }

    /**
     * 判断用户是否正在发布指定的Stream
     */
    // The session seen through RoomSession.instance: the same companion state.
    @get:JvmName("publishingState")
    val isPublishing: Boolean get() = publishing
    /**
     * The property getter was renamed to publishingState so that it does not collide with this
     * function's JVM signature.
     */
    fun isPublishing(): Boolean = publishing
    /**
     * The rename keeps this getter apart from getCurrentRoom() below.
     */
    @get:JvmName("currentRoomValue")
    val currentRoom: RoomInfo? get() = Companion.currentRoom
    fun getCurrentRoom(): RoomInfo? = Companion.currentRoom
    val roomListener: RoomListener get() = Companion.roomListener
    val roomId: String get() = Companion.roomId
    fun isAutoReconnect(): Boolean = autoReconnect
    /** The local preview shows frames unless our own camera is switched off. */
    fun isPreviewEnabled(): Boolean = currentMember?.isEnable(StreamType.Camera) ?: true

    /**
     * The lock is the Companion monitor, the same one addUserStreams and removeUserStreams use, so
     * this read cannot interleave with changes to the set.
     */
    fun hasStream(userId: String, streamType: StreamType): Boolean {
        // 与伴生对象中的同步方法使用同一把锁
        synchronized(Companion) {
            // For a missing user the lookup gives null, and comparing null with true yields false.
            return userStreams[userId]?.contains(streamType) == true
        }
    }
}
