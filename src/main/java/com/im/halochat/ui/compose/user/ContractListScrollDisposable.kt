/*
 * Reports a scroll position for the contacts list when its DisposableEffect leaves composition.
 */
package com.im.halochat.ui.compose.user

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import com.im.halochat.ui.compose.user.viewmodel.ContactsViewModel

class ContractListScrollDisposable(private val scrollState: LazyListState, private val scrollCallBack: (Int) -> Unit, vm: ContactsViewModel): DisposableEffectResult {

    private val vm: ContactsViewModel
    /**
     * If the list can still scroll forward, the first visible index minus one is reported: 7 gives
     * 6, and 0 gives -1. At the bottom of the list, the size of vm.getContractList() is reported.
     */
    override fun dispose() {
        val currentScrollPosition = scrollState.firstVisibleItemIndex
        if (scrollState.canScrollForward) {
            scrollCallBack(currentScrollPosition-1)
        } else {
            // Reached the bottom of the list
            scrollCallBack(vm.getContractList().size)
        }
        Log.e("currentScrollPosition", "======$currentScrollPosition=====")
    }
    init {
        this.vm = vm
    }
}
