/*
 * Turns each web intent into a new WebUiState by copying the current state through sendUiState.
 * Title and url updates also write into the DappInfo object held in state. Progress intents store
 * the raw percentage and drive a separately smoothed bar from a coroutine.
 */
package com.im.halochat.ui.compose.web

import androidx.lifecycle.viewModelScope
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebViewModel @Inject constructor() : BaseViewModelV2<WebIntent, WebUiState>() {

    override fun initUIState(): WebUiState = WebUiState()

    override fun handIntent(it: IUiIntent) {
        when (it) {
            is WebIntent.Init -> {
                // Only the first Init sets dappInfo, and later Init intents leave the current page
                // info untouched.
                if (uiStateFlow.value.dappInfo == null) {
                    sendUiState { copy(dappInfo = it.dappInfo, webTitle = it.dappInfo.title) }
                }
            }
            is WebIntent.UpdateTitle -> {
                sendUiState { copy(webTitle = it.title) }
                // This also changes the DappInfo held in state, so the object itself carries the
                // latest title.
                uiStateFlow.value.dappInfo?.title = it.title
            }
            is WebIntent.UpdateProgress -> {
                val newProgress = it.progress
                sendUiState { copy(realProgress = newProgress) }
                handleProgressChange(newProgress)
            }
            is WebIntent.UpdateUrl -> {
                // No new state is emitted here, and only the stored DappInfo's url changes.
                uiStateFlow.value.dappInfo?.url = it.url
            }
            is WebIntent.SetPoolStrategy -> {
                sendUiState { copy(poolStrategy = it.strategy) }
            }
            is WebIntent.SetMinimized -> {
                sendUiState { copy(isMinimizedFlag = it.isMinimized) }
            }
            is WebIntent.LoadFinished -> {
                sendUiState { copy(hasLoadedFirstPage = true) }
            }
        }
    }

    private fun handleProgressChange(newProgress: Int) {
        viewModelScope.launch {
            if (newProgress == 100) {
                // Show a full bar briefly, then reset it
                sendUiState { copy(progress = 1f) }
                // The full bar stays visible for 200 ms before it is hidden, so the next load
                // starts from zero.
                delay(200)
                sendUiState { copy(progress = 0f) }
            } else {
                // Displayed progress stays within 10%..90% and never moves backwards
                val targetProgress = (newProgress / 100f).coerceAtLeast(0.1f).coerceAtMost(0.9f)
                if (targetProgress > uiStateFlow.value.progress) {
                    sendUiState { copy(progress = targetProgress) }
                }
            }
        }
    }
}
