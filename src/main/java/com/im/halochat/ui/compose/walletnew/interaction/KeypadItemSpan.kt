/*
 * Adapts a span function over key strings to the grid's index-based span callback, looking up each
 * item and passing the scope through unchanged.
 */
package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class KeypadItemSpan(
    private val span: (LazyGridItemSpanScope, String) -> GridItemSpan,
    private val items: List<String>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
