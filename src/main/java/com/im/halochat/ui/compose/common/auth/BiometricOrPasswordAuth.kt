/*
 * Starts a one-time authentication when this composable enters composition. It first asks the
 * wallet secure store to decrypt with biometrics, and falls back to a password dialog if
 * biometrics are unsupported, not set up or fail. Success reports 0 with an empty string for
 * biometrics, or 1 with the typed password; cancelling the dialog reports 1 as a failure and hides
 * it.
 */
package com.im.halochat.ui.compose.common.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.fenrovio.chat.wallet.sdk.utils.WalletSecureStore
import com.im.halochat.ui.compose.common.PwdAuthenticationDialog

@Composable
fun BiometricOrPasswordAuth(
    needBiometric: Boolean = true,
    needCheckPassword: Boolean = true,
    isLoginStyle: Boolean = false,
    passwordValidator: ((String, (Boolean) -> Unit) -> Unit)? = null,
    forgetCodeContent: (@Composable () -> Unit) = {},
    onAuthSuccess: (Int, String) -> Unit, // Int, 0:biometric, 1:password
    onAuthFail: (Int) -> Unit, // Int, 1:password
) {
    var showPwdDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so the biometric attempt runs once per entry into composition, not again on
    // recomposition or when new callbacks arrive.
    LaunchedEffect(Unit) {
        if (!needBiometric) {
            showPwdDialog = true
        } else {
            tryBiometric(
                onSuccess = { onAuthSuccess(0, "") },
                notSupportedOrNoSet = { showPwdDialog = true },
                onError = { _, _ -> // biometric auth fail
                    showPwdDialog = true
                },
            )
        }
    }

    if (showPwdDialog) {
        val onPwdSubmit = remember(onAuthSuccess) { { pwd:String ->
            onAuthSuccess(1, pwd)
        } }
        // The lambda is cached per onAuthFail, and the showPwdDialog state it writes stays the
        // same across recompositions.
        val onPwdCancel = remember(onAuthFail) { {
            onAuthFail(1)
            showPwdDialog = false
        } }
        PwdAuthenticationDialog(
            onPwdSubmit, passwordValidator,
            forgetCodeContent, needCheckPassword, isLoginStyle,
            onPwdCancel,
        )
    }
}

// 尝试生物识别
private fun tryBiometric(
    onSuccess: (String) -> Unit,
    notSupportedOrNoSet: () -> Unit,
    onError: (Int, CharSequence) -> Unit,
) {
    // Every outcome is forwarded unchanged to the caller's three callbacks.
    WalletSecureStore.getDecryptedWalletWithBiometric(
        key2 = "userAccountKey",
        notSupported = {
            notSupportedOrNoSet()
        },
        onSuccess = { decrypted ->
            onSuccess(decrypted)
        },
        onError = { errorCode, errString ->
            onError(errorCode, errString)
        }
    )
}
