package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import com.im.halochat.ui.compose.message.bean.ContractGlobalUserBean

internal class ContractListScrollDisposable(
    private val scrollState: LazyListState,
    private val scrollCallBack: (Int) -> Unit,
    private val contractList: List<ContractGlobalUserBean>
) : DisposableEffectResult {

    // Reports the item before the first visible one, or the list size once the end is reached
    override fun dispose() {
        // Read at dispose time, so it reflects the last scroll position before the effect left.
        var index = scrollState.firstVisibleItemIndex
        if (scrollState.canScrollForward) {
            // With the first item visible, this reports -1.
            index--
            scrollCallBack(index)
        } else {
            scrollCallBack(contractList.size)
        }
    }
}
