package com.im.halochat.ui.compose.user

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.common.Address

// Small helpers that read the theme state and write the wallet QR code's address and text state.
internal fun readUserQrcodeTheme(state: State<AppThemeState>) = state.value

/**
 * Writing value goes through Compose snapshots, so readers recompose with the new address.
 */
internal fun setWalletAddress(state: MutableState<Address>, address: Address) {
	state.value = address
}

internal fun setWalletString(state: MutableState<String>, value: String) {
	state.value = value
}

internal fun setWalletStringAlt(state: MutableState<String>, value: String) {
	state.value = value
}

/**
 * Reading value inside composition subscribes the caller to theme changes.
 */
internal fun readWalletQrcodeTheme(state: State<AppThemeState>) = state.value
