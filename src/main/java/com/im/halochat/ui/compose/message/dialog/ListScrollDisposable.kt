/*
 * When a disposable effect ends, reads the list's first visible index and reports a scroll
 * position derived from it to the callback, then logs that index.
 */
package com.im.halochat.ui.compose.message.dialog

import android.util.Log

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult

internal class ListScrollDisposable(
    val scrollState: LazyListState,
    private val scrollCallBack: (Int) -> Unit,
    private val contractList: List<Any>
) : DisposableEffectResult {
    override fun dispose() {
        val currentScrollPosition = scrollState.firstVisibleItemIndex
        // While content remains ahead, the reported value is one less than the first visible
        // index, so 7 gives 6 and 0 gives -1. At the end of the list it is contractList.size
        // instead.
        if (scrollState.canScrollForward) {
            scrollCallBack.invoke(currentScrollPosition - 1)
        } else {
            scrollCallBack.invoke(contractList.size)
        }
        Log.e("currentScrollPosition", "======${currentScrollPosition}=====")
    }
}
