/*
 * Handles the General page's actions in MVI style: each action reaches onAction, which emits
 * either a new state or a one-off effect.
 */
package com.im.halochat.ui.compose.group.general

import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.launage.LanguageUtils
import javax.inject.Inject

/**
 * General 页面 ViewModel
 * 遵循 MVI 架构模式
 */
class GeneralViewModel @Inject constructor() : BaseViewModle<GeneralAction, GeneralState, GeneralEffect>() {

    init {
        sendAction(GeneralAction.LoadData)
    }

    override fun onAction(action: GeneralAction, currentState: GeneralState?) {
        when (action) {
            is GeneralAction.LoadData -> {
                // LoadData always yields Empty; nothing is fetched and currentState is unused.
                emitState { GeneralState.Empty }
            }

            is GeneralAction.OnButtonClicked -> {
                emitEffect {
                    // The toast text is the a_clicked string, formatted with the clicked button's
                    // id.
                    GeneralEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id))
                }

            }
        }
    }
}
