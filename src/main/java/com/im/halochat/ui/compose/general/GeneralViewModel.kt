/*
 * Turns GeneralActions into state and effects: construction sends LoadData, which emits Empty, and
 * a button click emits a toast naming the clicked id.
 */
package com.im.halochat.ui.compose.general

import com.im.halochat.base.BaseViewModle
import javax.inject.Inject

class GeneralViewModel @Inject constructor(
) : BaseViewModle<GeneralAction, GeneralState, GeneralEffect>() {

    init {
        sendAction(GeneralAction.LoadData)
    }

    /**
     * currentState is not read, so each action gives the same result whatever the screen shows.
     */
    override fun onAction(action: GeneralAction, currentState: GeneralState?) {
        when (action) {
            GeneralAction.LoadData -> {
                emitState { GeneralState.Empty }
            }
            is GeneralAction.OnButtonClicked -> {
                // For id 3 the toast text is "Clicked 3".
                emitEffect { GeneralEffect.ShowToast("Clicked ${action.id}") }
            }
        }
    }
}
