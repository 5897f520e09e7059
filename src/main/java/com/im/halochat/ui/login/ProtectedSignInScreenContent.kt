/*
 * Renders the protected sign-in progress screen: a title, description and illustration, followed
 * by the steps the LoginViewModel has reached. Pending steps are hidden, and each remaining step
 * is drawn by StepItem. A failed step with a nonzero bntType gets an extra view that can open a
 * create-account bottom sheet. The sheet's visibility lives in one remembered flag, shared by that
 * extra view, the confirm action and the cancel action. When the last shown step has failed, a
 * back-to-login link at the bottom clears the model's steps.
 */
package com.im.halochat.ui.login

import androidx.compose.foundation.Image
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.viewmodel.LoginViewModel
import com.im.halochat.ui.login.viewmodel.Step
import com.im.halochat.ui.login.viewmodel.StepState
import com.im.halochat.utils.ClickUtils

/**
 * steps is passed as State so that reading steps.value below makes this content recompose when the
 * list changes; pd is applied before the fixed 20dp inner padding.
 */
@Composable
internal fun protectedSignInScreenContent(
    model: LoginViewModel,
    steps: State<List<Step>>,
    pd: PaddingValues
) {
    val theme = localTheme.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.white)
            .padding(pd)
            .padding(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(30.dp))
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_protected_sign_in),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
            style = TextStyle(
                color = theme.fontT1,
                fontSize = 28.sp.scale(),
                fontWeight = FontWeight.Bold
            ),
        )

        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = LanguageUtils.getUiString(R.string.a_enhanced_protective_layers_desc),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
            style = TextStyle(
                color = theme.fontT5,
                fontSize = 15.sp.scale(),
                fontWeight = FontWeight.Medium
            ),
        )
        Spacer(modifier = Modifier.height(40.dp))
        Image(
            painter = painterResource(R.drawable.bg_login_progress),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
        )
        Spacer(modifier = Modifier.height(32.dp))
        // Remembered across recompositions; the failed step's extra view and onCreateNewConfirm
        // set it through the lambdas passed to them, and onCancel resets it.
        val showDlg = remember { mutableStateOf(false) }
        val context = LocalContext.current
        if (showDlg.value) {
            // Dismissing clears the model's steps instead of only hiding the sheet; remembering
            // per model keeps the lambda stable between recompositions.
            val onDismiss = remember(model) {
                { model.clearSteps() }
            }

            // Rebuilt when model or context changes; onCreateNewConfirm gets a setter so it can
            // decide whether the sheet stays open.
            val onConfirm = remember(model, context) {
                { onCreateNewConfirm(model, context) { showDlg.value = it } }
            }

            val onCancel = remember {
                { showDlg.value = false }
            }

            // The sheet's own dismiss request is wired to onCancel, so closing it this way hides
            // the sheet and leaves the steps untouched.
            BottomSheetDialog(onCancel) {
                CreateAccountDialogContent(context, onCancel, onDismiss, onConfirm)
            }
        }
        val currentSteps = steps.value
        // Index into the full list, pending steps included, while StepItem's index counts only
        // shown steps: for states [PENDING, IN_PROGRESS] this is 1, but that step is shown at
        // index 0. It is -1 when no step is in progress or failed.
        val inProgressIndex =
            currentSteps.indexOfFirst { it.state == StepState.IN_PROGRESS || it.state == StepState.FAILED }
        val displaySteps = currentSteps.filter { it.state != StepState.PENDING }
        displaySteps.forEachIndexed { index, step ->
            val isLastStep = index == displaySteps.lastIndex

            val bntType = step.bntType

            // Only a failed step with a nonzero bntType gets the extra view; every other step gets
            // an empty lambda.
            val isFailed = bntType != 0 && step.state == StepState.FAILED

            StepItem(
                step = step,
                isLast = isLastStep,
                index = index,
                inProgressIndex = inProgressIndex,
                extraView = if (isFailed) {
                    {
                        // This StepItem overload takes the model, the context and the sheet's
                        // visibility setter.
                        StepItem(step, model, context) { showDlg.value = it }
                    }
                } else {
                    {}
                },
                onclickDesc = remember(step, model) {
                    {
                        // Only type 3 steps react to a description tap; dialog codes 11 and 13
                        // both open the security-code description dialog, and other codes do
                        // nothing.
                        if (step.type == 3) {
                            when (step.dialogCode) {
                                11 -> {
                                    model.setShowSecurityCodeDescriptionDialog(true)
                                }

                                13 -> {
                                    model.setShowSecurityCodeDescriptionDialog(true)
                                }
                            }
                        }
                    }
                }
            )
        }
        // The weighted spacer takes the leftover height, pushing the back-to-login link to the
        // bottom.
        Spacer(modifier = Modifier.weight(1f))
        //back to login
        val failIndex = displaySteps.indexOfLast { it.state == StepState.FAILED }
        // indexOfLast gives -1 when nothing failed, and lastIndex is -1 for an empty list, so the
        // link also appears when no steps are shown.
        if (failIndex == displaySteps.lastIndex) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_back_to_login),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .notIndicationClick(onClick = remember(model) {
                        {
                            // isFastClick drops rapid repeat taps, so a burst of taps clears the
                            // steps once.
                            if (!ClickUtils.isFastClick()) {
                                model.clearSteps()
                            }
                        }
                    }),
                style = TextStyle(
                    color = theme.zise,
                    fontSize = 15.sp.scale(),
                    fontWeight = FontWeight.Medium
                )
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}
