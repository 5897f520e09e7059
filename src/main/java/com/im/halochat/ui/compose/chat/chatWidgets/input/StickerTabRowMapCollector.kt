package com.im.halochat.ui.compose.chat.chatWidgets.input

import kotlinx.coroutines.flow.FlowCollector

class StickerTabRowMapCollector(
    private val collector: FlowCollector<String?>, private val alphabetIndices: Map<String, Int>) :
    FlowCollector<Int> {
    /**
     * Entries must iterate in ascending start order. With A=0 and B=5, index 7 emits B, and an
     * index below every start emits null.
     */
    override suspend fun emit(value: Int) {
        // Last alphabet whose start index is at or before the given index
        val alphabet = alphabetIndices.entries.lastOrNull { it.value <= value }?.key
        collector.emit(alphabet)
    }
}
