/*
 * Draws the top bar of the new-group screen as one row: a back button that pops the navigation
 * stack, a title that fills the free width, and a confirm button that passes the typed name to
 * viewModel.createGroup. While viewModel.creatingGroup is true, the confirm button is disabled and
 * shows a progress indicator instead of its check icon. Private helpers alongside share a map from
 * uid to SwipeableState: one registers a state, and the other animates every open entry but one
 * back to closed.
 */
package com.im.halochat.ui.compose.chat

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.SwipeableState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.chat.viewmodel.CreateGroupScreenVM
import com.im.halochat.ui.compose.common.CustomCircularProgressIndicator
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.widget.LiquidButton
import com.kyant.backdrop.backdrops.LayerBackdrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Animates every open swipe menu except the one keyed by curCvsUid back to closed;
// a blank curCvsUid also forgets all registered states.
private fun createGroupScreenCloseOtherItems(
    swipeToState: MutableMap<String, SwipeableState<Int>>,
    scope: CoroutineScope,
    curCvsUid: String
) {
    // Only states whose targetValue is not 0 are animated, so closed or already closing items
    // start no coroutine. Example: with map {a:1, b:0, c:1} and curCvsUid "a", only c is animated.
    swipeToState.forEach { (key, state) ->
        if (key != curCvsUid && state.targetValue != 0) {
            Log.e("SwipeToMenuView", "------>${key}")
            // animateTo suspends, so each close runs in its own coroutine on scope. The loop does
            // not wait for these coroutines, and they run at the same time.
            scope.launch {
                state.animateTo(0)
            }
        }
    }
    // Clearing runs after the loop has launched its animations. Each coroutine captured its own
    // state, so the animations still finish.
    if (curCvsUid.isBlank()) {
        swipeToState.clear()
    }
}

/**
 * A later call with the same cvsUid replaces the earlier state, so each uid keeps at most one
 * state.
 */
private fun createGroupScreenRegisterState(
    swipeToState: MutableMap<String, SwipeableState<Int>>,
    cvsUid: String,
    swipeableState: SwipeableState<Int>
) {
    swipeToState[cvsUid] = swipeableState
}

/**
 * Returns whatever lambda the state holds at call time. A later write to contentState does not
 * change a lambda that was already returned.
 */
private fun currentContent(contentState: MutableState<@Composable () -> Unit>): @Composable () -> Unit =
    contentState.value

@Composable
fun CreateGroupTopBar(
    themeState: AppThemeState,
    navController: NavController,
    simpleLiquidSlider: LayerBackdrop,
    viewModel: CreateGroupScreenVM,
    text: MutableState<TextFieldValue>
) {
    // Scaled once and reused for the row height and both button sizes, so the buttons stay square
    // and as tall as the bar.
    val rowHeight = 44.dp.scale()
    // The gradient background comes before statusBarsPadding, so it also paints behind the status
    // bar and the bottom gap. The horizontal padding comes last, so it insets only the children.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier
            .background(
                Brush.verticalGradient(
                    listOf(
                        themeState.background,
                        themeState.generalBgColor
                    )
                )
            )
            .statusBarsPadding()
            .padding(bottom = 10.dp)
            .height(rowHeight)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    ) {
        val backButtonTint = themeState.white

        LiquidButton(
            modifier = Modifier.size(rowHeight),
            onClick = {
                navController.popBackStack()
            },
            backdrop = simpleLiquidSlider,
            tint = backButtonTint
        ) {

        }
        // weight(1f, fill = true) gives the title all the width left between the two fixed-size
        // buttons, and the centred text sits in that space.
        Text(
            text = LanguageUtils.getUiString(R.string.action_newGroup),
            style = TextStyle(
                color = themeState.fontColor,
                fontSize = 17.sp.scale(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            ),
            modifier = Modifier
                .weight(
                    1f,
                    true
                )
        )
        // CompositionLocals can only be read during composition, so both are captured here for use
        // inside onClick. The controller may be null, hence the safe call below.
        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current
        // The keyboard is hidden and focus cleared before createGroup runs. The name is read from
        // text at click time, not at composition.
        LiquidButton(
            modifier = Modifier
                .size(rowHeight),
            onClick = {
                keyboardController?.hide()
                focusManager.clearFocus()
                viewModel.createGroup(text.value.text)

            },
            backdrop = simpleLiquidSlider,
            tint = themeState.zise,
            enabled = !viewModel.creatingGroup
        ) {
            // Uses the same flag as enabled, so the spinner shows exactly while taps are blocked.
            if (viewModel.creatingGroup.not()) {
                Image(
                    painter = painterResource(R.drawable.ic_check),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxSize(),
                    colorFilter = ColorFilter.tint(
                        themeState.white
                    )
                )
            } else {
                CustomCircularProgressIndicator(
                    R.drawable.ic_progress,
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxSize(),
                    colorFilter = ColorFilter.tint(
                        themeState.white
                    )
                )
            }
        }
    }
}
