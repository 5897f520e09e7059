/*
 * Authenticates the user with a biometric unlock of a stored wallet entry and falls back to a
 * password dialog when biometrics are skipped, unsupported or fail. Both composables follow the
 * same path: a one-time LaunchedEffect calls tryBiometric, and its callbacks either report success
 * with method code 0 and an empty password, or set a remembered flag that shows the dialog. A
 * password entered in the dialog is then reported with code 1. The two composables differ in which
 * dialog they show and in where the password gets checked.
 */
package com.im.halochat.ui.compose.walletnew.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.utils.WalletSecureStore
import com.im.halochat.ui.compose.common.PwdAuthenticationDialog

/**
 * 生物识别失败或不支持时回退到密码输入。
 *
 * @param needBiometric 是否尝试生物识别
 * @param needCheckPassword 是否校验密码正确
 * @param passwordValidator 密码校验回调，非空时用于校验密码
 * @param onAuthSuccess 认证成功回调，参数为(认证方式 0：生物识别， 1：密码, 密码内容)
 * @param onAuthFail 认证失败回调
 */
@Composable
fun BiometricOrPasswordAuth(
    needBiometric: Boolean = true,
    needCheckPassword: Boolean = true,
    passwordValidator: ((String, (Boolean) -> Unit) -> Unit)? = null,
    onAuthSuccess: (Int, String) -> Unit,
    onAuthFail: (Int) -> Unit
) {
    // The flag is remembered so it survives recomposition, and setting it to true recomposes the
    // function with the dialog visible.
    val showPwdDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so biometrics are tried once per entry into composition, and later parameter
    // changes do not start a new attempt.
    LaunchedEffect(Unit) {
        if (!needBiometric) {
            showPwdDialog.value = true
        } else {
            // Every biometric error falls back to the password dialog instead of calling
            // onAuthFail.
            tryBiometric(
                onSuccess = {
                    onAuthSuccess(0, "")
                },
                notSupportedOrNoSet = {
                    showPwdDialog.value = true
                },
                onError = { _, _ ->
                    showPwdDialog.value = true
                })
        }
    }

    if (showPwdDialog.value) {
        // Closing the dialog reports failure with code 1 and hides it, and nothing reopens it
        // because the effect does not run again.
        PwdAuthenticationDialog(
            passwordSucceed = { password ->
                onAuthSuccess(1, password)
            },
            passwordValidator = passwordValidator,
            needCheck = needCheckPassword,
            onClose = {
                onAuthFail(1)
                showPwdDialog.value = false
            }
        )
    }
}

/**
 * 生物识别失败或不支持时弹出密码弹窗。
 */
@Composable
fun BiometricPasswordDialog(
    needBiometric: Boolean = false,
    needCheckPassword: Boolean = true,
    passwordValidator: ((String, (Boolean) -> Unit) -> Unit)? = null,
    title: String = "Password",
    hint: String = "Please enter the wallet password",
    placeholder: String = "Enter password",
    onAuthSuccess: (Int, String) -> Unit,
    onAuthFail: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    val showPwdDialog = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        if (!needBiometric) {
            showPwdDialog.value = true
        } else {
            tryBiometric(
                onSuccess = {
                    onAuthSuccess(0, "")
                },
                notSupportedOrNoSet = {
                    showPwdDialog.value = true
                },
                onError = { _, _ ->
                    showPwdDialog.value = true
                }
            )
        }
    }

    if (showPwdDialog.value) {
        PasswordDialog(
            title = title,
            hint = hint,
            placeholder = placeholder,
            errorMessage = errorMessage.value,
            onDismissRequest = onDismiss,
            onConfirm = { password ->
                if (needCheckPassword) {
                    // This local function gives the asynchronous validator and the synchronous SDK
                    // check the same outcome handling, and a wrong password keeps the dialog open
                    // with an error message.
                    fun check(ok: Boolean) {
                        if (ok) {
                            errorMessage.value = null
                            onAuthSuccess(1, password)
                        } else {
                            errorMessage.value = "Password incorrect"
                        }
                    }
                    if (passwordValidator != null) {
                        // The validator may call back later, so check is passed as a function
                        // reference instead of being given a result.
                        passwordValidator(password, ::check)
                    } else {
                        val ok = HaloWalletSdk.getInstance().checkPassword(password)
                        check(ok)
                    }
                } else {
                    // With checking off, any entered text counts as success.
                    onAuthSuccess(1, password)
                }
            },
            passwordValidator = if (needCheckPassword && passwordValidator == null) {
                { password -> HaloWalletSdk.getInstance().checkPassword(password) }
            } else {
                // The dialog gets the SDK check only when checking is on and the caller supplied
                // no validator, and null otherwise.
                null
            }
        )
    }
}

/**
 * Callbacks are forwarded under a fixed key, and the decrypted content passed to onSuccess is
 * ignored by both callers.
 */
private fun tryBiometric(
    onSuccess: (String) -> Unit,
    notSupportedOrNoSet: () -> Unit,
    onError: (Int, CharSequence) -> Unit
) {
    WalletSecureStore.getDecryptedWalletWithBiometric(
        key2 = "userAccountKey",
        notSupported = notSupportedOrNoSet,
        onSuccess = { content ->
            onSuccess(content)
        },
        onError = { errorCode, errString ->
            onError(errorCode, errString)
        }
    )
}
