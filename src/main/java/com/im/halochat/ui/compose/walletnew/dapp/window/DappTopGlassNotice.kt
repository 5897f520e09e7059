/*
 * Queues transaction notices and exposes at most one at a time through currentNotice. enqueue
 * shows a notice at once when nothing is displayed. onCurrentNoticeFinished, called with the shown
 * id, moves on to the next notice or sets the flow to null. The queue, the id counter and the flow
 * are changed only while holding the object's lock.
 */
package com.im.halochat.ui.compose.walletnew.dapp.window

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 顶部毛玻璃通知的交易状态
 */
enum class DappTopGlassState {
    SUBMITTING,
    SUCCESS,
    FAILED
}

/**
 * 一条顶部通知；onClick 为 null 时卡片不可点击
 */
data class DappTopGlassNotice(
    val state: DappTopGlassState,
    val title: String,
    val subtitle: String = "",
    val targetUrl: String = "",
    val durationMillis: Long = 3000L,
    val onClick: (() -> Unit)? = null
)

/**
 * 正在显示的通知，id 用来区分先后两条相同内容的通知
 */
data class DappTopGlassCurrentNotice(
    val id: Long,
    val notice: DappTopGlassNotice
)

/**
 * 顶部通知队列：一次只显示一条，显示完（onCurrentNoticeFinished）再显示下一条
 */
object DappTopGlassWindow {
    private val queue = ArrayDeque<DappTopGlassNotice>()
    /**
     * This is pre-incremented in showNext, so the first notice shown gets id 1 and each later one
     * gets a larger id, even when the content is identical.
     */
    private var nextId = 0L

    private val _currentNotice = MutableStateFlow<DappTopGlassCurrentNotice?>(null)
    val currentNotice: StateFlow<DappTopGlassCurrentNotice?> = _currentNotice.asStateFlow()

    fun enqueue(notice: DappTopGlassNotice) {
        synchronized(this) {
            queue.addLast(notice)
            if (_currentNotice.value == null) {
                showNext()
            }
        }
    }

    /** 只有当前正在显示的那条才会被移除，过期的 id 不做处理 */
    fun onCurrentNoticeFinished(id: Long) {
        synchronized(this) {
            // A late or repeated finish call for an earlier id returns here, so it cannot skip the
            // notice that replaced it.
            if (_currentNotice.value?.id != id) return
            showNext()
        }
    }

    private fun showNext() {
        val next = queue.removeFirstOrNull()
        _currentNotice.value = next?.let { DappTopGlassCurrentNotice(++nextId, it) }
    }
}
