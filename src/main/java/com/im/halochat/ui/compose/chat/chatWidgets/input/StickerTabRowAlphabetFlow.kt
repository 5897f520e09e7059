/*
 * Turns a stream of list indices into the alphabet key whose section holds each index, by
 * collecting the source through a mapping collector.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StickerTabRowAlphabetFlow(
    private val thisUnsafeTransform: Flow<Int>,
    private val alphabetIndices: Map<String, Int>
) : Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) {
    // Each source index is mapped, then passed on to the given collector.
    this.thisUnsafeTransform.collect(StickerTabRowMapCollector(collector, alphabetIndices))
  }
}
