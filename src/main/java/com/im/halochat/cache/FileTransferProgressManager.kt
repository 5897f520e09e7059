/*
 * Keeps one progress StateFlow per transfer key, in percent, plus flows of the active keys and of
 * the keys marked as uploads. update creates or sets a key's flow and adds the key to those sets.
 * A value of 100 schedules a removal two seconds later, which drops the key from the map and from
 * both sets. getProgress hides upload keys from callers that ask for download progress only.
 */
package com.im.halochat.cache

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

object FileTransferProgressManager {
    private val progressMap = ConcurrentHashMap<String, MutableStateFlow<Float>>()
    private val _keys = MutableStateFlow<Set<String>>(emptySet())
    val keys: StateFlow<Set<String>> = _keys

    @JvmName("keysFlow")
    fun getKeys(): StateFlow<Set<String>> = keys

    private val _uploadKeys = MutableStateFlow<Set<String>>(emptySet())
    val uploadKeys: StateFlow<Set<String>> = _uploadKeys

    fun getProgress(key: String, isDownloadOnly: Boolean = false): StateFlow<Float>? {
        // Also returns null for any key that has no flow yet or has already been removed.
        return if (_uploadKeys.value.contains(key) && isDownloadOnly) null
        else progressMap[key]?.asStateFlow()
    }

    fun update(key: String, progress: Float, isUpload: Boolean = false) {
        if (isUpload) _uploadKeys.update { it + key }
        // Values are clamped to the range -1 to 100, so 150 becomes 100 and starts cleanup, while
        // -5 becomes -1.
        val value = progress.coerceIn(-1f, 100f)
        _keys.update { it + key }
        // A new key's flow starts at 0 and is overwritten immediately by the clamped value.
        val flow = progressMap.getOrPut(key) { MutableStateFlow(0f) }
        flow.value = value

        if (value == 100f) {
            GlobalScope.launch {
                delay(2.seconds)
                remove(key)
            }
        }
    }

    fun remove(key: String) {
        _keys.update { it - key }
        progressMap.remove(key)
        _uploadKeys.update { it - key }
    }
}
