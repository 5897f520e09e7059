/*
 * Sets the height instantly, without animation, and stops any height animation still running.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun snapHeightPreScroll1(
    heightAnim: Animatable<Float, AnimationVector1D>,
    newHeight: Float
) {
    heightAnim.snapTo(newHeight)
}
