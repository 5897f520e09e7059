/*
 * Provides small helpers for a transfer screen: getters and setters over Compose state holders, a
 * time-throttled check that opens the token selector, and the screen's top bar.
 * showTokenSelectionIfNeeded reads a stored timestamp and the shared TransferDataManager
 * selection, then writes the new time and raises the selector flag. The top bar's back action pops
 * the given NavController.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.compositionLocal.localTheme

private fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value

private fun readLongState(state: MutableLongState): Long = state.longValue

private fun writeLongState(state: MutableLongState, value: Long) {
    state.longValue = value
}

internal fun transferHomeLegacyScreenText(state: MutableState<String>): String = state.value

private fun transferHomeLegacyScreenIntValue(state: MutableIntState): Int = state.intValue

private fun writeBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSecondBooleanState(state: MutableState<Boolean>): Boolean = state.value

private fun writeSecondBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Opens the token selector when no token is selected yet. Calls within the given interval
// since the last opening are treated as handled and return true without reopening it.
internal fun showTokenSelectionIfNeeded(
    addressLength: Long,
    previewAddressLength: MutableLongState,
    showTokenSelector: MutableState<Boolean>,
): Boolean {
    val now = System.currentTimeMillis()
    // addressLength is the interval and previewAddressLength holds the last opening time; with
    // interval 500, last opening at 1000 and now at 1300, 300 < 500 returns true without touching
    // any state.
    if (now - readLongState(previewAddressLength) < addressLength) return true

    // If a token is already chosen, the call returns false and leaves the stored time unchanged.
    if (TransferDataManager.selectTokenBean != null) {
        return false
    }

    // The time is stored before the flag is raised, so a repeat call inside the interval returns
    // at the throttle check.
    writeLongState(previewAddressLength, now)
    writeBooleanState(showTokenSelector, true)
    return true
}

private fun readSelectedToken(state: MutableState<SelectedTokenBean?>): SelectedTokenBean? =
    state.value

private fun readChain(state: MutableState<ChainBean?>): ChainBean? = state.value

private fun readInt(state: MutableState<Int>): Int = state.value

@Composable
internal fun TransferHomeLegacyTopBar(controller: NavController) {
    // The title comes from LanguageUtils, and the bar's background uses the current theme's
    // chatDivider color.
    CustomTopBar(
        title = LanguageUtils.getUiString(
            R.string.a_wallet_transfer_title
        ),
        modifier = Modifier.background(localTheme.current.chatDivider),
        leftIconTint = null,
        leftIconRes = R.drawable.ic_wallet_top_back,
        onLeftClick = { controller.pop() },
    )
}
