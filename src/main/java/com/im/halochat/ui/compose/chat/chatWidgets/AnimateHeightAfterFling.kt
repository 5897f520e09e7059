/*
 * After a fling, springs the height to the default or the maximum height, whichever the current
 * value is nearer to.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.State

suspend fun animateHeightAfterFling(
    defaultHeightDp: Float,
    maxHeightDp: Float,
    heightAnim: Animatable<Float, AnimationVector1D>,
    onExpandState: State<()->Unit>
) {
    // midpoint
    val mid = (defaultHeightDp + maxHeightDp) / 2f
    // For example, default 200 and max 600 give a mid of 400, so 450 goes to 600 and exactly 400
    // goes to 200.
    val target = if (heightAnim.value > mid) maxHeightDp else defaultHeightDp

    // only when expanding from the default height
    if (target > defaultHeightDp && heightAnim.value <= defaultHeightDp) {
        onExpandState.value.invoke()
    }

    heightAnim.animateTo(target, spring(stiffness = 400f))
}
