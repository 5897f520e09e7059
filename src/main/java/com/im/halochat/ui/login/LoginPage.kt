/*
 * Renders the login screen through StateEffectScaffold, which draws loginPageBody from the view
 * model and state and passes each LoginScreenEffect to the side-effect handler here. An
 * ActionEvent's code picks the reaction: going home, a toast, bottom dialogs offering ways to
 * continue login, an account-suspended dialog, or a version check. The view model's
 * showBackupProcessDialog flag links those dialogs to the BackupProcessDialog below, and its
 * dialogFragment field lets that dialog close the open account dialog. Resume observation and back
 * handling are attached last; back presses read the view model's steps flow and a remembered
 * timestamp.
 */
package com.im.halochat.ui.login

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.im.halochat.theme.halo_Bg_Secondary_80
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.dialog.AccountConflictContent
import com.im.halochat.ui.dialog.AccountExistsContent
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.ui.login.viewmodel.LoginScreenAction
import com.im.halochat.ui.login.viewmodel.LoginScreenEffect
import com.im.halochat.ui.login.viewmodel.LoginViewModel
import com.im.halochat.ui.mine.WebViewActivity
import com.im.halochat.ui.update.UpdateManager
import com.im.halochat.utils.ToastUtil

// The login page: wires the view model's effects, the backup process dialog and back handling.
@Composable
fun LoginPage(viewModel: LoginViewModel = hiltViewModel()) {
    // Several branches cast this context to FragmentActivity, so the page must be hosted in a
    // FragmentActivity or those casts throw ClassCastException.
    val context = LocalContext.current
    StateEffectScaffold(viewModel, sideEffect = { model: LoginViewModel, effect: LoginScreenEffect ->
        when (effect) {
            is LoginScreenEffect.ActionEvent -> {
                // Each effect code opens the matching dialog or navigation, then resets the action
                when (effect.code) {
                    // Code 1 only navigates and, unlike the other handled codes, sends no
                    // CommonAction afterwards.
                    1 -> {
                        model.goToHome(context as FragmentActivity)
                    }
                    2 -> {
                        // The dialog is stored on the model so the backup process dialog's third
                        // callback can dismiss it; the second callback here only sets
                        // showBackupProcessDialog.
                        model.dialogFragment = HaloBottomDialog(halo_Bg_Secondary_80) { dismiss ->
                            AccountExistsContent(
                                { dismiss() },
                                { model.showBackupProcessDialog = true },
                                {
                                    // The confirm callback starts loginCreateNew with false, then
                                    // closes this dialog.
                                    model.loginCreateNew(context as FragmentActivity, false)
                                    dismiss()
                                })
                        }
                        model.dialogFragment?.show(
                            (context as FragmentActivity).supportFragmentManager,
                            "AccountExistsContent"
                        )
                        // CommonAction(0, "") is sent after the dialog is shown; code 0 falls into
                        // the else branch, so it triggers nothing here.
                        model.sendAction(LoginScreenAction.CommonAction(0, ""))
                    }
                    3 -> {
                        // A null content is shown as an empty toast.
                        ToastUtil.show(effect.content ?: "")
                        model.sendAction(LoginScreenAction.CommonAction(0, ""))
                    }
                    4 -> {
                        // Same dialog as code 2, but confirming runs loginCreateNewAndRecoveryAll
                        // and the fragment tag differs.
                        model.dialogFragment = HaloBottomDialog(halo_Bg_Secondary_80) { dismiss ->
                            AccountExistsContent(
                                { dismiss() },
                                { model.showBackupProcessDialog = true },
                                {
                                    model.loginCreateNewAndRecoveryAll(context as FragmentActivity)
                                    dismiss()
                                })
                        }
                        model.dialogFragment?.show(
                            (context as FragmentActivity).supportFragmentManager,
                            "AccountConflictContent1"
                        )
                        model.sendAction(LoginScreenAction.CommonAction(0, ""))
                    }
                    5 -> {
                        // Same dialog again, with loginCreateNewAndMergeLocal as the confirm
                        // action.
                        model.dialogFragment = HaloBottomDialog(halo_Bg_Secondary_80) { dismiss ->
                            AccountExistsContent(
                                { dismiss() },
                                { model.showBackupProcessDialog = true },
                                {
                                    model.loginCreateNewAndMergeLocal(context as FragmentActivity)
                                    dismiss()
                                })
                        }
                        model.dialogFragment?.show(
                            (context as FragmentActivity).supportFragmentManager,
                            "AccountConflictContent2"
                        )
                        model.sendAction(LoginScreenAction.CommonAction(0, ""))
                    }
                    6 -> {
                        // Same dialog again, with loginCreateNewAndMergeCloud as the confirm
                        // action.
                        model.dialogFragment = HaloBottomDialog(halo_Bg_Secondary_80) { dismiss ->
                            AccountExistsContent(
                                { dismiss() },
                                { model.showBackupProcessDialog = true },
                                {
                                    model.loginCreateNewAndMergeCloud(context as FragmentActivity)
                                    dismiss()
                                })
                        }
                        model.dialogFragment?.show(
                            (context as FragmentActivity).supportFragmentManager,
                            "AccountConflictContent3"
                        )
                        model.sendAction(LoginScreenAction.CommonAction(0, ""))
                    }
                    8 -> {
                        // This dialog uses HaloBottomDialog's default background and is kept in a
                        // local, so dialogFragment does not point to it and the backup process
                        // dialog cannot dismiss it.
                        val dialog = HaloBottomDialog { dismiss ->
                            AccountConflictContent(
                                1,
                                {
                                    dismiss()
                                    // Here the dialog is dismissed before the login call starts,
                                    // the reverse of the order in codes 2 to 6.
                                    model.loginCreateNewAndMergeLocal(context as FragmentActivity, true)
                                },
                                {
                                    dismiss()
                                    // The other choice falls back to loginCreateNew with the
                                    // arguments false, true, false.
                                    model.loginCreateNew(context as FragmentActivity, false, true, false)
                                })
                        }
                        // Codes 8 and 9 show their dialogs under the same tag as code 5's dialog.
                        dialog.show((context as FragmentActivity).supportFragmentManager, "AccountConflictContent2")
                        model.sendAction(LoginScreenAction.CommonAction(0, ""))
                    }
                    9 -> {
                        val dialog = HaloBottomDialog { dismiss ->
                            AccountConflictContent(
                                1,
                                {
                                    dismiss()
                                    model.loginCreateNewAndMergeCloud(context as FragmentActivity, true)
                                },
                                {
                                    dismiss()
                                    model.loginCreateNew(context as FragmentActivity, false, true, false)
                                })
                        }
                        dialog.show((context as FragmentActivity).supportFragmentManager, "AccountConflictContent2")
                        model.sendAction(LoginScreenAction.CommonAction(0, ""))
                    }
                    10 -> {
                        // The ban description holds title and message separated by "|"
                        val list = (model.userBanDesc ?: "").split("|")
                        // For "Banned|Too many reports" the title is "Banned" and the message "Too
                        // many reports"; text without "|" fills only the title, a null description
                        // gives two empty strings, and any parts after the second are dropped.
                        val title = list.getOrNull(0) ?: ""
                        val message = list.getOrNull(1) ?: ""
                        val dialog = HaloBottomDialog { dismiss ->
                            AccountSuspendedContent(title, message, dismiss)
                        }
                        dialog.show((context as FragmentActivity).supportFragmentManager, "LOGIN_ACCOUNT_SUSPENDED")
                        model.sendAction(LoginScreenAction.CommonAction(0, ""))
                    }
                    12 -> {
                        // Runs a version check through UpdateManager's shared instance with both
                        // flags set to true.
                        UpdateManager.mInstance.checkVersion(context, true, true)
                        model.sendAction(LoginScreenAction.CommonAction(0, ""))
                    }
                    else -> {}
                }
            }
        }
    }) { model, state ->
        loginPageBody(context, model, state)
    }

    // The first callback only hides the dialog, and the second opens WebViewActivity with title
    // and url extras while leaving it shown.
    if (viewModel.showBackupProcessDialog) {
        BackupProcessDialog(
            { viewModel.showBackupProcessDialog = false },
            {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("title", "FAQ")
                intent.putExtra("url", "https://chat.example/faq/loginBackup/0043")
                context.startActivity(intent)
            },
            {
                // The flag is cleared, then whatever account dialog dialogFragment holds is
                // dismissed (nothing if it is null), then the view model's steps are cleared.
                viewModel.showBackupProcessDialog = false
                viewModel.dialogFragment?.dismiss()
                viewModel.clearSteps()
            })
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // observeLoginResume must return the DisposableEffectResult; its onDispose runs when the
    // lifecycle owner changes or the page leaves composition.
    DisposableEffect(lifecycleOwner) {
        observeLoginResume(lifecycleOwner, viewModel, context)
    }

    // Time of the last back press
    val lastBackTime = remember { mutableLongStateOf(0L) }
    // Passing the State rather than its value lets the back handler read steps as they are at the
    // moment of the press.
    val steps = viewModel.steps.collectAsState()
    // While this page is composed, system back presses go to handleLoginBack instead of the
    // default behaviour; lastBackTime starts at 0L and, as remembered state, keeps its value
    // across presses and recompositions.
    BackHandler {
        handleLoginBack(viewModel, context, steps, lastBackTime)
    }
}
