/*
 * Runs its screen through the base view model's action-to-state flow. Construction queues
 * LoadData, and handling it runs loadData and then emits LoadEnd.
 */
package com.im.halochat.ui.compose.walletnew.web

import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import javax.inject.Inject

class TransferWebViewModel @Inject constructor() :
        BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {
        init {
                // Queued at construction, so loading starts without the screen having to send
                // LoadData itself.
                sendAction(CommonScreenAction.LoadData)
        }

        override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
                when (action) {
                        CommonScreenAction.LoadData -> {
                                loadData()
                                // Emitted only after loadData returns. Other actions fall to the
                                // empty branch and leave state unchanged.
                                emitState { CommonScreenState.LoadEnd }
                        }
                        else -> {}
                }
        }

        private fun loadData() {

        }
}
