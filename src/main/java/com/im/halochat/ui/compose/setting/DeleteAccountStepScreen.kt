/*
 * Shows the progress of an account deletion as a header, a picture and a vertical list of steps.
 * DeleteAccountStepScreen sets up back handling and side-effect handling through
 * StateEffectScaffold, then hands the view model to the content. DeleteAccountStepContent collects
 * the view model's steps flow and draws one StepItem per step. It also passes each item the index
 * of the first in-progress step, so the list redraws whenever the view model publishes a new step
 * list.
 */
package com.im.halochat.ui.compose.setting

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.StepItem
import com.im.halochat.ui.login.viewmodel.StepState

@Composable
fun DeleteAccountStepScreen(
    viewModel: DeleteAccountViewModel = hiltViewModel()
) {
    // The controller comes from a composition local, so this screen must sit inside a tree that
    // provides LocalNavController.
    val navController = LocalNavController.current
    // Back navigation is only allowed once the view model permits leaving
    BackHandler {
        // canPop is read when back is pressed, not when the screen is composed. While it is false,
        // the press is still consumed, so the system back action does nothing.
        if(viewModel.canPop){
            navController.pop()
        }
    }

    // StateEffectScaffold takes the view model and a side-effect callback, and its content lambda
    // receives the current state for each render.
    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { viewModel, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {

                }
                else -> {}
            }
        }
    ) { vm, state ->
        DeleteAccountStepScreenContent(viewModel, state)
    }
}

@Composable
fun DeleteAccountStepContent(
    viewModel: DeleteAccountViewModel
) {
    // collectAsState subscribes for as long as this composable stays in the composition. Reading
    // steps.value below ties recomposition to every new step list.
    val steps = viewModel.steps.collectAsState()
    // The scaffold's paddingValues go on the outer column so the content keeps clear of any insets
    // the Scaffold reserves.
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalTheme.current.white)
                .padding(paddingValues)
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // The inner column adds a uniform 20dp margin around the header, image and step list.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(20.dp)
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(30.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.settings_deleteMyAccount),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 24.sp.scale(),
                        fontWeight = FontWeight.Bold,
                    )
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_please_wait_patiently),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.Medium,
                    )
                )
                Spacer(modifier = Modifier.height(40.dp))
                // The picture is decorative, so its null contentDescription keeps accessibility
                // services from announcing it.
                Image(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    painter = painterResource(R.drawable.bg_delete_progress),
                    contentDescription = null
                )

                Spacer(modifier = Modifier.height(32.dp))
                val stepList = steps.value
                // indexOfFirst gives -1 when no step is IN_PROGRESS, including an empty list. If
                // the second of three steps is IN_PROGRESS, the value is 1.
                val inProgressIndex = stepList.indexOfFirst { it.state == StepState.IN_PROGRESS }

                // isLast is true only at lastIndex, so for three steps only index 2 gets it. An
                // empty list draws nothing below the image.
                stepList.forEachIndexed { index, step ->
                    StepItem(
                        step = step,
                        isLast = index == stepList.lastIndex,
                        index = index,
                        inProgressIndex = inProgressIndex
                    )
                }
            }
        }
    }
}


@Preview
@Composable
fun PreviewDeleteAccountStepScreen(
) {
    // The preview calls the screen without arguments, so it uses the default hiltViewModel()
    // inside PreviewFunc.
    PreviewFunc {
        DeleteAccountStepScreen()
    }
}
