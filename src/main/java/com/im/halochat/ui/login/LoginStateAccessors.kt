package com.im.halochat.ui.login

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.login.viewmodel.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This file holds a part of the login screen's top-level helpers: small functions that
// read and write Compose state holders and start the backup process coroutine.

private fun readLoginPageFlag(state: State<Boolean>): Boolean = state.value

private fun readProtectedSteps(state: State<List<Step>>): List<Step> = state.value

// Moves the backup dialog's pager to the given page.
private fun scrollBackupPagerTo(scope: CoroutineScope, state: PagerState, index: Int) {
    // scrollToPage suspends, so it runs in a new coroutine on the given scope. This function
    // returns before the pager has moved, and the scroll is cancelled if that scope is cancelled.
    scope.launch {
        state.scrollToPage(index)
    }
}

private fun readAppTheme(state: State<AppThemeState>): AppThemeState = state.value

private fun readWrapperSteps(state: State<List<Step>>): List<Step> = state.value

/**
 * Compose readers of this state recompose when a callback unequal to the stored one is written.
 */
private fun setWrapperCallback(state: MutableState<(String, Boolean) -> Unit>, callback: (String, Boolean) -> Unit) {
    state.value = callback
}

private fun setAccountSuspendedLong(state: MutableLongState, value: Long) {
    state.longValue = value
}

private fun setLoginPageLong(state: MutableLongState, value: Long) {
    state.longValue = value
}

private fun readLoginPageSteps(state: State<List<Step>>): List<Step> = state.value
