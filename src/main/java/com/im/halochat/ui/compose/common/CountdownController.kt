/*
 * Animates a shared progress value linearly from 0 to 1 over totalSeconds, then runs onFinish.
 * start and reset each launch on the given scope, so whichever touches progress last cancels the
 * other's running animation.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CountdownController(
    private val scope: CoroutineScope,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val totalSeconds: Int,
    private val onFinish: () -> Unit
) {
    fun start() {
        scope.launch {
            progress.snapTo(0f)
            progress.animateTo(
                1f,
                tween(
                    durationMillis = totalSeconds * 1000,
                    easing = LinearEasing
                )
            )
            // Reached only if animateTo runs to the end; a later reset or start cancels it, and
            // then this callback is skipped.
            onFinish()
        }
    }

    fun reset() {
        scope.launch {
            progress.snapTo(0f)
        }
    }
}
