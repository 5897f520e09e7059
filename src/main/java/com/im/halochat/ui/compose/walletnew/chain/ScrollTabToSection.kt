/*
 * Animates the tab list to the section index held in found, reading the ref's element only once
 * invoked.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.lazy.LazyListState
import kotlin.jvm.internal.Ref

internal class ScrollTabToSection(
    private val tabsListState: LazyListState,
    private val found: Ref.IntRef,
) {
    suspend operator fun invoke() {
        tabsListState.animateScrollToItem(found.element)
    }
}
