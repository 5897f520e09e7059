/*
 * Callback object that plays the gesture-end haptic through the supplied HapticFeedback each time
 * it is invoked.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class ManageWalletGestureEndHaptic(private val hapticFeedback: HapticFeedback) : () -> Unit {
    override fun invoke() = hapticFeedback.performHapticFeedback(
        HapticFeedbackType.GestureEnd
    )
}
