package com.im.halochat.ui.compose.chat.helper

import com.im.halochat.utils.HaloUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * A message of a chat that still waits to be sent: how it is ordered, and the order index it is
 * sorted by (0 until one is assigned).
 */
class SendMessageCacheData(val chatId: String, val orderType: Int, var orderIndex: Long = 0L)

/**
 * The messages waiting to be sent, one per chat id, kept for the life of the process.
 */
object SendMessageCache {
    private val cache = ConcurrentHashMap<String, SendMessageCacheData>()

    fun get(chatId: String): SendMessageCacheData? = cache[chatId]

    fun saveData(data: SendMessageCacheData) {
        cache[data.chatId] = data
    }
}

/**
 * How a waiting message is ordered: by the server when it arrives there, or by an order index
 * assigned on this device.
 */
object OrderType {
    const val SERVER = 0
    const val ASSIGNED = 1

    fun hasAssignOrderId(orderType: Int): Boolean = orderType == ASSIGNED
}

/**
 * The signed-in user, as the order ids need it.
 */
object CacheUtil {
    fun getUid(): String = HaloUtils.getUserId()

    // Order ids can only be made for a signed-in user.
    val isSupport: Boolean get() = getUid().isNotEmpty()
}

/**
 * Order ids of the messages sent on this device: increasing with time, never repeated in this
 * process. Without support (no signed-in user) none is made and 0 comes back.
 */
object IDUtil {
    private var last = 0L

    @Synchronized
    fun messageId(uid: String, isSupport: Boolean): Long {
        if (!isSupport || uid.isEmpty()) return 0L
        last = maxOf(System.currentTimeMillis() * 1000, last + 1)
        return last
    }
}
