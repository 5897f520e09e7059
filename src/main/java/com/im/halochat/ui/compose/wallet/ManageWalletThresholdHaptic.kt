/*
 * Callback taking an Offset that plays the gesture-threshold-activate haptic through the supplied
 * HapticFeedback on each call.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class ManageWalletThresholdHaptic(private val hapticFeedback: HapticFeedback) : (Offset) -> Unit {
    /**
     * The offset is ignored, so every call gives the same feedback wherever the gesture is.
     */
    override fun invoke(offset: Offset) = hapticFeedback.performHapticFeedback(
        HapticFeedbackType.GestureThresholdActivate
    )
}
