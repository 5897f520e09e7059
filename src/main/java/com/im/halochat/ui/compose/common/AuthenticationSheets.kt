/*
 * Shows the authentication flow in bottom sheets. The first composable picks the screen from a
 * shared mutable state, and its own callbacks move that state between fingerprint and security
 * code entry. The second wraps a security code screen in a bottom dialog. Every close path hides
 * the sheet in a coroutine first, then calls the dismiss callback only if the sheet ended up
 * hidden.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.utils.BiometricPromptHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the authentication bottom sheet for the current authentication state:
 * fingerprint, security code, error or success.
 */
@Composable
fun ColumnScope.AuthenticationSheetContent(
    biometricPromptHelper: BiometricPromptHelper,
    hasSecurityCode: Boolean,
    onCodeSucceed: (String) -> Unit,
    coroutineScope: CoroutineScope,
    modalBottomSheetState: SheetState,
    onDismiss: () -> Unit,
    statueHolder:MutableState<AuthenticationState>
) {
    // Reading statueHolder.value here makes this content recompose whenever anyone writes a new
    // state, so the branches below switch screens just by assigning it.
    when (statueHolder.value){
        AuthenticationState.fingerprint -> FingerprintScreen(
            onTouch = { biometricPromptHelper.authenticate() },
                usePassword = {
                    statueHolder.value = AuthenticationState.securityCode
                }
        )
        // The enable-biometrics option is offered only when no security code exists yet; the code
        // is passed up unchecked because needCheck is false.
        AuthenticationState.securityCode -> SecurityCodeScreen(
            showEnableBio = !hasSecurityCode,
            needCheck = false,
            passwordSucceed = { onCodeSucceed(it) }
        )
        AuthenticationState.succeed ->AuthenticationSucceed(
            onClose = {
                coroutineScope.launch {
                    modalBottomSheetState.hide()
                }.invokeOnCompletion {
                    // invokeOnCompletion also runs if hide() is cancelled, so the visibility check
                    // keeps onDismiss from firing while the sheet is still showing.
                    if (!modalBottomSheetState.isVisible) {
                        onDismiss()
                    }
                }
            }
        )
        // Retry returns to the fingerprint screen, not to security code entry.
        AuthenticationState.passwordError -> AuthenticationError(
            onRetry = {
                statueHolder.value = AuthenticationState.fingerprint
            },
            onClose = {
                coroutineScope.launch {
                    modalBottomSheetState.hide()
                }.invokeOnCompletion {
                    if (!modalBottomSheetState.isVisible) {
                        onDismiss()
                    }
                }
            }
        )
        // The unknown state renders nothing, leaving the sheet empty.
        AuthenticationState.unknown -> {}
    }

}

/**
 * Shows only security code entry, with the biometric option turned off; the same hide-then-close
 * sequence runs on any dismiss request.
 */
@Composable
fun PwdAuthenticationDialog(
    passwordSucceed: (String) -> Unit,
    passwordValidator: ((String, (Boolean) -> Unit) -> Unit)? = null,
    forgetCodeContent: @Composable () -> Unit = {},
    needCheck: Boolean = true,
    isLoginStyle: Boolean = false,
    onClose: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The login style uses a transparent container; otherwise the theme's fontT2 colour fills it.
    val backgroundColor = if (isLoginStyle) {
        Color.Transparent
    } else {
        LocalTheme.current.fontT2
    }
    BottomDialog(
        onDismissRequest = {
            coroutineScope.launch {
                modalBottomSheetState.hide()
            }.invokeOnCompletion {
                if (!modalBottomSheetState.isVisible) {
                    onClose()
                }
            }
        },
        sheetState = modalBottomSheetState,
        containerColor = backgroundColor
    ) {
        SecurityCodeScreen(
            showEnableBio = false,
            passwordSucceed = { pwd -> passwordSucceed(pwd) },
            passwordValidator = passwordValidator,
            forgetCodeContent = forgetCodeContent,
            needCheck = needCheck,
            isLoginStyle = isLoginStyle
        )
    }
}
