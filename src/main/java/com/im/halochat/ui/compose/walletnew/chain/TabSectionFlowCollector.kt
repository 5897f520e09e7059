/*
 * Collects the content list's scroll position as item indices and keeps the selected tab in step
 * with the section being viewed. Indices are dropped while a programmatic scroll runs and for 250
 * ms after it ends, so a tab click is not overridden by its own scrolling.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class TabSectionFlowCollector(
    private val sectionStartIndices: List<Int>,
    private val tabsCoroutineScope: CoroutineScope,
    private val isProgrammaticScroll: MutableState<Boolean>,
    private val programmaticScrollEndedAt: MutableState<Long>,
    private val selectedCategoryIndex: MutableState<Int>,
    private val tabsListState: LazyListState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // A scroll started by a tab click is still animating, so this index does not come from the
        // user.
        if (isProgrammaticScroll.value) {
            return
        }
        val now = System.currentTimeMillis()
        // Ignore scroll updates shortly after a programmatic scroll has finished
        if (programmaticScrollEndedAt.value != 0L &&
            now - programmaticScrollEndedAt.value < 250L
        ) {
            return
        }
        // Find the section that contains the given item index
        val found = Ref.IntRef()
        // Picks the first section whose next start lies beyond value, or else the last; e.g.
        // starts [0, 5, 12] with value 7 give 1. With no sections, found stays 0.
        for (i in sectionStartIndices.indices) {
            if (i + 1 >= sectionStartIndices.size || value < sectionStartIndices[i + 1]) {
                found.element = i
                break
            }
        }
        // Only a change of section moves the tab row, so indices within the current section cause
        // no scroll.
        if (found.element != selectedCategoryIndex.value) {
            selectedCategoryIndex.value = found.element
            tabsCoroutineScope.launch {
                ScrollTabToSection(tabsListState = tabsListState, found = found).invoke()
            }
        }
    }
}
