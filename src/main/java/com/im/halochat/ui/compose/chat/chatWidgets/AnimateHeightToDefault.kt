/*
 * Springs the height back to the default read from the State at call time, so later changes to
 * that State don't retarget this animation.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.State

suspend fun animateHeightToDefault(
    heightAnim: Animatable<Float, AnimationVector1D>,
    defaultHeightDpState: State<Float>
) {
    heightAnim.animateTo(defaultHeightDpState.value, spring(stiffness = 200f))
}
