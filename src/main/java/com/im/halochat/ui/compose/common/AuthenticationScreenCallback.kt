/*
 * Turns BiometricPrompt results into changes on the authentication screen. An error or a rejected
 * attempt switches the caller's shared state to security-code entry. A success hides the bottom
 * sheet first, then runs the success callback and then the close callback.
 */
package com.im.halochat.ui.compose.common

import androidx.biometric.BiometricPrompt
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class AuthenticationScreenCallback(
    private val authenticationState: MutableState<AuthenticationState>,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val fingerprintSucceed: () -> Unit,
    private val onClose: () -> Unit,
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        // Errors, including the user cancelling the prompt, fall back to security-code entry
        // instead of closing the screen.
        authenticationState.value = AuthenticationState.securityCode
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        // Hide the sheet first, then report success and close once hiding is done.
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            fingerprintSucceed()
            onClose()
        }
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        // This fires for each rejected attempt while the prompt stays open, and the first one
        // already leaves fingerprint mode.
        authenticationState.value = AuthenticationState.securityCode
    }
}
