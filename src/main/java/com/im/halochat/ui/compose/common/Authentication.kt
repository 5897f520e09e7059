/*
 * Shows a bottom sheet that asks the user to authenticate, with either a biometric panel or a
 * password panel. The authenticationState value picks the panel: it starts on biometrics only when
 * bioEnabled is set and the helper reports support. Biometric errors or the user's switch move it
 * to password, and the password panel can switch back when biometrics are allowed. On API 28 and
 * up, a one-time LaunchedEffect sets up the biometric prompt, or opens system settings when
 * nothing is enrolled. Success and close paths hide the sheet first and call the caller's callback
 * only once it is no longer visible.
 */
package com.im.halochat.ui.compose.common

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.BiometricPromptHelper
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.launch

/**
 * fingerprintSucceed fires as soon as biometrics succeed and onClose follows after the sheet
 * hides, while passwordSucceed gets the entered password only after hiding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthenticationScreen(
    modifier: Modifier = Modifier,
    fingerprintSucceed: () -> Unit,
    passwordSucceed: (String) -> Unit,
    bioEnabled: Boolean = true,
    errorState: Boolean = false,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on errorState, so a new errorState from the caller resets this local copy.
    var errorShow by remember(errorState) { mutableStateOf(errorState) }
    // Set to true before the prompt is set up, and checked at the start of the effect.
    var biometricShowing by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // With partial expansion skipped, the sheet is either fully expanded or hidden.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val biometricPromptHelper = remember { BiometricPromptHelper(context) }
    // Computed once with no remember keys, so later changes to bioEnabled do not change the
    // starting panel.
    var authenticationState by remember {
        mutableStateOf(
            if (bioEnabled && biometricPromptHelper.isBiometricSupported()) {
                ////如果可以使用指纹解锁 先进入指纹解锁
                AuthenticationState.fingerprint
            } else {
                ////否则直接进入钱包密码
                AuthenticationState.securityCode
            }
        )
    }
    // Hides the sheet and runs the action once it is no longer visible
    fun hideBottomSheet(action: (() -> Unit)) {
        // invokeOnCompletion also runs if hide() is cancelled, for example by a drag, so the
        // visibility check runs the action only when the sheet really ended hidden.
        coroutineScope.launch {
            bottomSheetState.hide()
        }.invokeOnCompletion {
            if (!bottomSheetState.isVisible) {
                action.invoke()
            }
        }
    }

    ////初始化指纹解锁
    LaunchedEffect(Unit) {
        // Below API 28 the password panel is used without trying biometrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !biometricShowing) {
            if (biometricPromptHelper.isBiometricSupported()) {
                biometricShowing = true
                // Requires the hosting context to be an AppCompatActivity for this cast.
                biometricPromptHelper.initBiometricPrompt(
                    context as AppCompatActivity,
                    "Check",
                    "",
                    "",
                    "Password",
                    object : BiometricPrompt.AuthenticationCallback() {
                        // Every biometric error sends the UI to the password panel.
                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            ////更改前端状态
                            authenticationState = AuthenticationState.securityCode
                        }

                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            ////指纹解锁成功回调
                            fingerprintSucceed.invoke()
                            ////关闭窗口
                            hideBottomSheet { onClose.invoke() }
                        }
                    }
                )
            } else {
                // Reads the exact status so that "not enrolled" can be told apart from cases where
                // biometrics cannot be used at all.
                val biometricState = biometricPromptHelper.biometricSupportState()
                if (biometricState == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                    try {
                        // ACTION_BIOMETRIC_ENROLL exists only from API 30 (R), so older devices
                        // open the general security settings.
                        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                        } else {
                            Intent(Settings.ACTION_SECURITY_SETTINGS)
                        }
                        // NEW_TASK lets the settings screen start from any kind of context.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        ContextCompat.startActivity(context, intent, null)
                    } catch (e: Exception) {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_extracted_string_571294))
                    }

                    // This toast is shown whether or not the settings screen opened, and the
                    // return leaves authenticationState as it was.
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_extracted_string_571294))
                    return@LaunchedEffect
                }
                ////否则直接进入钱包密码
                if (biometricState == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ||    ////没有相关硬件
                    biometricState == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ||  ////指纹传感器临时不可用，稍后重试
                    biometricState == BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED ||  ////安全更新请求
                    biometricState == BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED ||
                    biometricState == BiometricManager.BIOMETRIC_STATUS_UNKNOWN
                ) {
                    // Only the listed statuses force the password panel, and any other status
                    // leaves the current state unchanged.
                    authenticationState = AuthenticationState.securityCode
                }
            }
        } else authenticationState = AuthenticationState.securityCode

    }
    // Dismissing the sheet, for example by swiping it down, uses the same hide-then-close pattern,
    // so onClose runs only after the sheet is hidden.
    BottomDialog(
        sheetState = bottomSheetState,
        onDismiss = {
            coroutineScope.launch {
                bottomSheetState.hide()
            }.invokeOnCompletion {
                if (!bottomSheetState.isVisible) {
                    onClose.invoke()
                }
            }
        }
    ) {
        Column(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = MineColor.OFFWHITE,
                    shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp)
                )
                .statusBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The biometric panel shows only StateEvent1, and return@Column skips the password
            // panel below it.
            when (authenticationState) {
                AuthenticationState.fingerprint -> {
                    StateEvent1(
                        switchUsePwd = {
                            authenticationState = AuthenticationState.securityCode
                        }
                    )
                    return@Column
                }

                AuthenticationState.securityCode -> {}
            }

            // Reached only in the securityCode state.
            StateEvent2(
                modifier = Modifier.Companion
                    .wrapContentHeight(),
                useBio = {
                    if (bioEnabled && biometricPromptHelper.isBiometricSupported()) {
                        // Only the shown panel changes here, because LaunchedEffect(Unit) does not
                        // run again for this switch.
                        authenticationState = AuthenticationState.fingerprint
                    }
                },
                onSure = { password, set ->
                    if (set(password, true)) {
                        hideBottomSheet {
                            passwordSucceed.invoke(password)
                        }
                    } else {
                        ToastUtil.show("Password error")
                    }
                },
                onCancel = { hideBottomSheet { onClose.invoke() } }
            )
        }

    }

}
