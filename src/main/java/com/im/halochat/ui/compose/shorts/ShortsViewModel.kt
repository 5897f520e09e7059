/*
 * Drives the shorts screen's state. On creation it dispatches LoadData, which onAction answers
 * with the LoadEnd state. OnButtonClicked produces a ShowToast effect whose text is a localized
 * string built from the clicked id.
 */
package com.im.halochat.ui.compose.shorts

import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ShortsViewModel @Inject constructor(

): BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    init {
        // Dispatched at construction, and onAction answers LoadData by emitting LoadEnd.
        sendAction(CommonScreenAction.LoadData)
    }

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        if(action == CommonScreenAction.LoadData){

            emitState { CommonScreenState.LoadEnd }
            return
        }
        when(action){
            CommonScreenAction.LoadData -> Unit
            is CommonScreenAction.OnButtonClicked ->{
                // The clicked action's id is passed as the format argument of R.string.a_clicked.
                emitEffect { CommonScreenEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id)) }
            }
        }
    }
}
