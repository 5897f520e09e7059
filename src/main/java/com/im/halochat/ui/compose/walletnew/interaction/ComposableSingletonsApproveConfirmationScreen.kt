/*
 * Holds composable content for the approve confirmation screen. One lambda draws a "Confirm" label
 * with a RowScope receiver, and another is a preview that builds ApproveConfirmationScreen from a
 * sample multi-line sign-in message.
 */
package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Each member is a val set once when the object initializes, so every use gets the same lambda
 * instance.
 */
internal object `ComposableSingletons$ApproveConfirmationScreenKt` {
    /**
     * The 18 sp Medium text has no color argument, so it takes the surrounding content color.
     * Unlike the labels in the other objects, its size does not go through scale().
     */
    internal val `lambda$1975640529`: @Composable RowScope.() -> Unit = {
        Text("Confirm", fontSize = 18.sp, fontWeight = FontWeight.Medium)
    }

    // Preview with a sample sign-in message; every other argument keeps its default
    internal val `lambda$_320402335`: @Composable () -> Unit = {
        ApproveConfirmationScreen(
            data = "claim.monad.xyz wants you to sign in with your\nEthereum account:\n0x1A2b3C4d5E6f7A8b9C0d1E2f3A4b5C6d7E8f\n9A0B\nBy signing, you are proving you own this wallet\nand logging in. This does not initiate a\ntransaction or cost any fees.\nURI: https://claim.monad.xyz\nVersion: 1\nChain ID:999\nNonce:\n6837c9d5945cf2d74d2afc04a5d7ce115891e372\ne697da88bbb7c1a6d8c1b2da\nIssued At: 2025-11-27T06:17:53.744Z\nResources:"
        )
    }
}
