/*
 * Drives the login screen's Compose body. While the state is Loading, it passes the host activity,
 * login status and launch intent to the view model; once loaded, it shows either the normal login
 * content or the protected sign-in screen, depending on whether the view model holds any steps.
 * The view model owns the dialog and authentication flags, which this code reads to show each
 * dialog and clears on dismiss. Password prompts go through a result callback that the view model
 * installs and the authentication callbacks later invoke.
 */
package com.im.halochat.ui.login

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.auth.BiometricOrPasswordAuth
import com.im.halochat.ui.login.viewmodel.LoginScreenState
import com.im.halochat.ui.login.viewmodel.LoginViewModel
import com.im.halochat.ui.login.viewmodel.Step
import com.im.halochat.ui.login.viewmodel.StepState
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil

@Composable
fun loginPageBody(
    context: Context,
    viewModel: LoginViewModel,
    state: LoginScreenState
) {
    when (state) {
        LoginScreenState.Loading -> {
            // The context must be a FragmentActivity, or this cast throws.
            val activity = context as FragmentActivity
            viewModel.setParams(activity, HaloUtils.isLogin(), activity.intent)
        }

        LoginScreenState.LoadEnd -> {
            LoginWrapper(viewModel)
        }
    }
}

// Lets the view model continue an H5 login whenever the screen resumes.
internal fun DisposableEffectScope.observeLoginResume(
    owner: LifecycleOwner,
    viewModel: LoginViewModel,
    context: Context
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            viewModel.loginH5Resume(context as FragmentActivity)
        }
    }
    // The observer is removed when the effect is disposed, so it does not keep calling the view
    // model after this composable leaves.
    owner.lifecycle.addObserver(observer)
    return onDispose {
        owner.lifecycle.removeObserver(observer)
    }
}

// Back press: clears the open steps unless one of them failed; with no steps,
// the app only closes on a second press within two seconds.
internal fun handleLoginBack(
    viewModel: LoginViewModel,
    context: Context,
    steps: State<List<Step>>,
    lastBackTime: MutableLongState
) {
    if (steps.value.isNotEmpty()) {
        // A failed step keeps the steps open, so the back press is ignored rather than clearing
        // them.
        val hasOpenFailure = steps.value.any { it.state == StepState.FAILED }
        if (hasOpenFailure) return
        viewModel.clearSteps()
        return
    }
    val currentTime = System.currentTimeMillis()
    // Example: a press at 10000 ms with the last stored press at 0 shows the toast and stores
    // 10000; a press at 11500 finishes the activity; a press at exactly 12000 also finishes,
    // because only a gap above 2000 resets.
    if (currentTime - lastBackTime.longValue > 2000) {
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_press_again_to_exit_the_app))
        lastBackTime.longValue = currentTime
    } else {
        // If the context is not an Activity, the safe cast leaves the press with no effect.
        val activity = context as? Activity
        activity?.finish()
    }
}

@Composable
fun LoginWrapper(viewModel: LoginViewModel) {
    val steps by viewModel.steps.collectAsState()
    val authOpen = steps.isNotEmpty()
    if (!authOpen) {
        LoginPageContent(viewModel)
    } else {
        ProtectedSignInScreen(viewModel)
    }
    // Receives the entered password; the view model swaps it in when it asks for one.
    val onPwdResult = remember { mutableStateOf<(String?, Boolean) -> Unit>({ _, _ -> }) }
    // Keyed on Unit, so the setter is registered once per entry into composition; each later call
    // from the view model replaces the stored callback.
    LaunchedEffect(Unit) {
        viewModel.setAskPassword { fn -> onPwdResult.value = fn }
    }
    if (viewModel.showSecurityCodeDescriptionDialog) {
        // Remembered per view model, so recompositions reuse the same dismiss lambda.
        val dismiss = remember(viewModel) {
            { viewModel.showSecurityCodeDescriptionDialog = false }
        }
        SecurityCodeDescriptionDialog(dismiss)
    }
    if (viewModel.showInsufficientStorageDialog) {
        val dismiss = remember(viewModel) {
            { viewModel.showInsufficientStorageDialog = false }
        }
        InsufficientStorageDialog(dismiss)
    }
    if (viewModel.showGoogleChromeDialog) {
        val dismiss = remember(viewModel) {
            { viewModel.showGoogleChromeDialog = false }
        }
        GoogleAuthorizationDialog(dismiss)
    }
    if (viewModel.showAuthentication) {
        // The password field appears when either kind of password check is required.
        val needPasswordField = viewModel.needCheckPassword || viewModel.needSelfCheckPassword
        val showBiometricFirst = viewModel.needBiometric
        // A validator is built only for the self-check case. It stores the validation callback in
        // the view model before forwarding the password, so the callback is in place when the
        // result callback runs.
        val selfPwdValidator: ((String, (Boolean) -> Unit) -> Unit)? = if (viewModel.needSelfCheckPassword) {
            remember(viewModel) {
                { password: String, validateCallback: (Boolean) -> Unit ->
                    viewModel.setPasswordValidatorCallback(validateCallback)
                    onPwdResult.value.invoke(password, false)
                }
            }
        } else {
            null
        }
        BiometricOrPasswordAuth(
            showBiometricFirst,
            needPasswordField,
            true,
            selfPwdValidator,
            { SecurityCodeActionRow(viewModel, onPwdResult) },
            remember(viewModel) {
                { _: Int, pwd: String ->
                    viewModel.showAuthentication = false
                    // On success, the dialog closes and the entered password goes to whatever
                    // callback the view model last installed; the Int argument is ignored.
                    onPwdResult.value.invoke(pwd, false)
                }
            },
            remember(viewModel) {
                { _: Int ->
                    viewModel.showAuthentication = false
                    // On cancel, a null password tells the installed callback that no password was
                    // given.
                    onPwdResult.value.invoke(null, false)
                }
            },
        )
    }
}
