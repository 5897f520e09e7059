/*
 * Caches sticker sets and sticker items per account, fetches missing data from the chat SDK
 * through a callback-to-coroutine bridge, and offers static helpers that count and encode emoji.
 * init starts a background load on the instance's own scope. It fetches the type 1 and type 2 set
 * lists, then the details for every type 1 set and for the first type 2 set. Lookups check the
 * concurrent maps first and call the SDK only for entries that are absent or empty. release
 * cancels the scope and removes the instance from the registry, so a later getInstance with the
 * same key builds a new one.
 */
package com.im.halochat.sdk.im

import android.icu.lang.UCharacter
import android.icu.lang.UProperty
import android.icu.text.BreakIterator
import android.icu.util.ULocale
import android.text.Spannable
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiSpan
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.sdk.bean.StickerSet
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so instances come only from getInstance, one per key.
 */
class StickerManager private constructor(private val account: String, internal val chatSdk: HaloChatSdk) {

    /**
     * Every background job launched by this class runs here, and release cancels them together.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * Keyed by set type, as init uses 1 and 2. CopyOnWriteArrayList lets getStickerSetsDetail
     * replace one set at an index while other coroutines read the list.
     */
    private val _stickerSetsTypeMap: ConcurrentHashMap<Int, CopyOnWriteArrayList<StickerSet>> =
        ConcurrentHashMap()
    /**
     * Keyed by set id. Items are stored with copywriter cleared, while callers of
     * getStickerSetsDetail receive the unmodified reply items.
     */
    private val _stickerSetsMap: ConcurrentHashMap<String, CopyOnWriteArrayList<StickerItem>> =
        ConcurrentHashMap()
    /**
     * Returns the live backing map behind a read-only type, so readers see later cache writes.
     */
    val stickerSetsMap: Map<String, List<StickerItem>>
        get() = _stickerSetsMap

    private val _frequentlyEmojiList: MutableList<StickerItem> = mutableListOf()
    val frequentlyEmojiList: List<StickerItem>
        get() = _frequentlyEmojiList

    /**
     * After this, launches on the scope do nothing, and the key maps to no instance until
     * getInstance is called again.
     */
    fun release() {
        scope.cancel()
        instances.remove(account)
    }

    /**
     * The detail requests depend on getStickerSets having stored the lists first, which holds
     * because the calls run in order inside the outer coroutine. Only the emoji list builds in
     * parallel.
     */
    fun init() {
        scope.launch {
            launch {
                buildFrequentlyEmojiList()
            }
            intArrayOf(1, 2).forEach {
                getStickerSets(it)
            }
            _stickerSetsTypeMap[1]?.map {
                it.set_id
            }?.let {
                getStickerSetsDetail(type = 1, setIdList = it)
            }
            _stickerSetsTypeMap[2]?.firstOrNull()?.let {
                getStickerSetsDetail(type = 2, setIdList = listOf(it.set_id))
            }
        }
    }

    /**
     * A stored empty list counts as a miss and triggers a request. If the reply has no data, the
     * method stores nothing and returns whatever was cached, which is null or empty.
     */
    suspend fun getStickerSets(type: Int): List<StickerSet>? {
        var sets: List<StickerSet>? = _stickerSetsTypeMap[type]
        if (!sets.isNullOrEmpty()) return sets
        requestStickerSets(type).data?.let {
            sets = CopyOnWriteArrayList(it).also { list -> _stickerSetsTypeMap[type] = list }
        }
        return sets
    }

    /**
     * Example: for ids [a, b], where a is cached with 3 items and b is missing, a comes from the
     * cache, only [b] is requested, and b's reply fills the result. Ids absent from the reply are
     * left out of the map.
     */
    suspend fun getStickerSetsDetail(type: Int, setIdList: List<String>): Map<String, List<StickerItem>> {
        val resultMap = mutableMapOf<String, List<StickerItem>>()
        val needRequestSetIdList = mutableListOf<String>()
        for (id in setIdList) {
            _stickerSetsMap[id]?.takeIf { it.isNotEmpty() }
                ?.also { resultMap[id] = it }
                ?: needRequestSetIdList.add(id)
        }
        if (needRequestSetIdList.isEmpty()) return resultMap
        val remoteMap = requestStickerSetsDetail(type, needRequestSetIdList).data
        remoteMap?.forEach { (setId, list) ->
            val stickerList = CopyOnWriteArrayList(list)
            _stickerSetsMap[setId] = CopyOnWriteArrayList(list.map {
                it.copy(copywriter = "")
            })
            // The count is updated only when the type list is already loaded and contains this
            // set.
            _stickerSetsTypeMap[type]?.let {
                val index = it.indexOfFirst { set -> set.set_id == setId }
                if (index != -1) {
                    val item = it[index]
                    it[index] = item.copy(count = list.size)
                }
            }

            resultMap[setId] = stickerList
        }
        return resultMap
    }

    /**
     * When categoryInt is 1 the category is the empty string, and any other value maps to
     * "sticker". An empty id returns null without calling the SDK.
     */
    suspend fun getStickerData(stickerId: String, setId: String = "", extra: String = "", categoryInt: Int): StickerItem? {
        return withContext(Dispatchers.Default) {
            if (stickerId.isEmpty()) return@withContext null
            val category = if (categoryInt == 1) "" else "sticker"
            // Locale.ROOT keeps the lowercasing independent of the device language.
            val stickerId = stickerId.lowercase(Locale.ROOT)
            return@withContext requestStickerData(stickerId, setId, extra, category).data
        }
    }

    /**
     * The request methods do not touch the caches. Caching happens in the get methods that call
     * them.
     */
    suspend fun requestStickerSets(setType: Int): ReqResultT<List<StickerSet>?> {
        val paramId = "getStickerSets"
        val params = mapOf("setType" to setType)
        return executeSdkCallT<List<StickerSet>>(paramId, params) {
            chatSdk.getStickerSets(setType, it)
        }
    }

    suspend fun requestStickerSetsDetail(type: Int, setIdList: List<String>): ReqResultT<Map<String, List<StickerItem>>?> {
        val paramId = "getStickerSetsDetail"
        val params = mapOf("setType" to type, "setIdList" to setIdList)
        return executeSdkCallT<Map<String, List<StickerItem>>>(paramId, params) {
            chatSdk.getStickerSetsDetail(type, setIdList, it)
        }
    }

    suspend fun requestStickerData(stickerId: String, setId: String? = "", extra: String = "", category: String): ReqResultT<StickerItem?> {
        val paramId = "getStickerData"
        // A null setId is sent as an empty string both in the log params and in the SDK call.
        val params = mapOf("stickerId" to stickerId, "setId" to (setId ?: ""), "extra" to extra, "category" to category)
        return executeSdkCallT<StickerItem>(paramId, params) {
            chatSdk.getStickerData(setId ?: "", stickerId, extra, category, it)
        }
    }

    /**
     * The SDK call runs on IO. On success, a background job patches the cached set, and this
     * method returns without waiting for that job.
     */
    suspend fun setSticker(id: String, directShowId: String): ReqResultT<StickerItem?> {
        val resultT = withContext(Dispatchers.IO) {
            val params = mapOf("" to id, "directShowId" to directShowId)
            executeSdkCallT<StickerItem>("setSticker", params) {
                chatSdk.setSticker(id, directShowId, it)
            }
        }

        resultT.data?.let { item ->
            scope.launch {
                // The patch is skipped for items without a set id and for sets that are not
                // cached.
                val setId = item.set_id ?: return@launch
                val list = _stickerSetsMap[setId] ?: return@launch
                val index = list.indexOfFirst { it.id == id }
                if (index != -1) {
                    list[index] = item
                }
                // A new list object is stored, so anyone holding the old list from stickerSetsMap
                // keeps that instance.
                _stickerSetsMap[setId] = CopyOnWriteArrayList(list.toList())
            }
        }
        return resultT
    }

    suspend fun buildFrequentlyEmojiList(): List<StickerItem> {
        // Each entry becomes an underscore-joined code point id. Entries for which newFromEmojiId
        // returns null are dropped.
        val list = listOf("", "", "", "", "", "", "").mapNotNull { emoji ->
            val id = getEmojiId(emoji)
            StickerItem.newFromEmojiId(id)
        }
        _frequentlyEmojiList.clear()
        _frequentlyEmojiList.addAll(list)
        // Returns the backing list itself, not a copy.
        return _frequentlyEmojiList
    }

    // Logs the call with its caller, invokes the SDK and parses the JSON reply into T.
    private suspend inline fun <reified T> executeSdkCallT(
        functionName: String,
        params: Map<String, Any?>,
        crossinline call: (OpCallBack) -> Unit
    ): ReqResultT<T?> = suspendCancellableCoroutine { continuation ->
        val caller = Thread.currentThread().stackTrace.drop(3)
            .firstOrNull { it.className.startsWith("com.im.halochat") }
            ?.let { element ->
                element.className.split(*charArrayOf()).filter { it.isNotEmpty() }
                    .joinToString("\$") + ":" + element.lineNumber
            } ?: "Unknown"
        // The same id appears in the start and end log lines so the two can be matched.
        val uuid = UUID.randomUUID().toString().replace("-", "_")
        LogUtil.d("HaloSDK", "$caller start:$uuid\n$functionName$params")
        // Used to log the call's duration in milliseconds when the callback fires.
        val startTime = System.currentTimeMillis()
        call(object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.d(
                    "HaloSDK",
                    "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data"
                )
                // A parse failure is logged and yields null data, while message and code are still
                // returned.
                val parsed: T? = try {
                    // Because T is reified, TypeToken captures the full generic type, such as
                    // List<StickerSet>, for Gson.
                    JSONUtil.gson.fromJson<T>(data, object : TypeToken<T>() {}.type)
                } catch (e: Exception) {
                    LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}", true)
                    null
                }
                continuation.resume(ReqResultT(message, code, parsed))
            }
        })
    }

    companion object {
        @Volatile
        private var instance: StickerManager? = null
        /**
         * A plain HashMap, guarded in getInstance by synchronized on the companion.
         */
        private val instances = HashMap<String, StickerManager>()

        /**
         * Returns the registered instance for the key, or creates, registers and returns a new
         * one.
         */
        fun getInstance(key: String, chatSdk: HaloChatSdk): StickerManager {
            return synchronized(this) {
                instances[key] ?: StickerManager(key, chatSdk).also {
                    instances[key] = it
                    instance = it
                }
            }
        }

        /**
         * Returns the emoji count when emoji spans cover the whole text, otherwise -1. If
         * EmojiCompat throws, for example because it is not initialized, the grapheme-based count
         * is used instead. Example: "a" followed by one emoji has span length shorter than the
         * text, so the result is -1.
         */
        fun getEmojiOnlyCount(text: String): Int {
            return try {
                val emojiCompat = EmojiCompat.get()
                // REPLACE_STRATEGY_ALL wraps every emoji in a span, including those the system
                // font could draw, so the summed span lengths can match the whole text.
                val processed = emojiCompat.process(text, 0, text.length, Int.MAX_VALUE, EmojiCompat.REPLACE_STRATEGY_ALL)
                if (processed is Spannable) {
                    val emojiSpans = processed.getSpans(0, processed.length, EmojiSpan::class.java)
                    val emojiLength = emojiSpans.sumOf { span ->
                        processed.getSpanEnd(span) - processed.getSpanStart(span)
                    }
                    if (emojiLength == text.length) emojiSpans.size else -1
                } else -1
            } catch (e: Exception) {
                e.printStackTrace()
                getEmojiOnlyCountByGraphemes(text)
            }
        }

        /**
         * Splits the text into grapheme clusters with ICU and requires every cluster to be pure
         * emoji. A ZWJ family sequence is one cluster and counts as 1. Empty text returns 0.
         */
        fun getEmojiOnlyCountByGraphemes(text: String): Int {
            if (text.isEmpty()) return 0
            val iterator = BreakIterator.getCharacterInstance(ULocale.getDefault())
            iterator.setText(text)
            var count = 0
            var start = iterator.first()
            var end = iterator.next()
            while (end != BreakIterator.DONE) {
                val cluster = text.substring(start, end)
                if (!isPureEmojiCluster(cluster)) return -1
                count++
                start = end
                end = iterator.next()
            }
            return count
        }

        /**
         * A cluster passes only if every code point is pictographic, an emoji modifier, a joiner
         * or a variation selector.
         */
        private fun isPureEmojiCluster(cluster: String): Boolean {
            var i = 0
            while (i < cluster.length) {
                // codePointAt and charCount step over surrogate pairs as single code points.
                val cp = cluster.codePointAt(i)
                val charCount = Character.charCount(cp)
                when {
                    UCharacter.hasBinaryProperty(cp, UProperty.EXTENDED_PICTOGRAPHIC) -> {}
                    UCharacter.hasBinaryProperty(cp, UProperty.EMOJI_MODIFIER) -> {}
                    cp == 0x200D -> {}      // ZWJ 连接符
                    cp == 0xFE0F -> {}      // 变体选择符
                    cp == 0xFE0E -> {}      // 文本变体选择符
                    else -> return false
                }
                i += charCount
            }
            return true
        }

        /**
         * Inverse of getEmojiId: "41_42" becomes "AB". Any part that is not valid hex, or is not a
         * valid code point, makes the whole result empty.
         */
        fun hexSequenceToEmoji(hexSequence: String): String {
            return kotlin.runCatching {
                hexSequence.split("_").map { it.toInt(16) }.flatMap { String(
                    Character.toChars(it)
                ).toList() }.joinToString("")
            }.getOrDefault("")
        }

        /**
         * Code points are written in lowercase hex without padding and joined by underscores, so
         * "AB" gives "41_42".
         */
        fun getEmojiId(emoji: String): String {
            return emoji.codePoints().toArray().joinToString("_") { it.toString(16) }
        }
    }
}
