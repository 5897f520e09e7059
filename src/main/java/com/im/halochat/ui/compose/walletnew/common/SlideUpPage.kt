/*
 * Slides content up over the full screen on first show, and slides it back down and pops the
 * navigation destination on close. The back button, the content's callback and the caller's
 * onRequestClose hook all use the same close.
 */
package com.im.halochat.ui.compose.walletnew.common

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import kotlinx.coroutines.delay

@Composable
fun SlideUpPage(
    navController: NavController,
    durationMillis: Int = 250,
    onRequestClose: ((() -> Unit) -> Unit)? = null,
    content: @Composable (onClose: () -> Unit) -> Unit
) {
    // Starts false so that setting it true in the first LaunchedEffect plays the enter animation.
    var visible by rememberSaveable { mutableStateOf(false) }
    var isClosing by rememberSaveable { mutableStateOf(false) }


    fun close() {
        // Ignores repeated close calls, so only one pop is scheduled.
        if (isClosing) return
        isClosing = true
        visible = false
    }



    LaunchedEffect(Unit) { visible = true }

    BackHandler(enabled = visible && !isClosing) {
        close()
    }
    // Runs on every recomposition, handing the caller a fresh close function each time.
    onRequestClose?.invoke { close() }

    AnimatedVisibility(
        visible = visible,
        modifier = Modifier.fillMaxSize(),
        enter = slideInVertically(animationSpec = tween(durationMillis)) { it },
        exit = slideOutVertically(animationSpec = tween(durationMillis)) { it },
    ) {
        content { close() }
    }

    // Pop the destination once the exit animation has had time to finish.
    LaunchedEffect(visible, isClosing) {
        if (!visible && isClosing) {
            // Waits one animation length, 250 ms by default, before popping.
            delay(durationMillis.toLong())
            navController.popBackStack()
        }
    }
}
