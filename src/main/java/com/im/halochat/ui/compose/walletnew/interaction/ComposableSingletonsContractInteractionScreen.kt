/*
 * Supplies composable content for the contract interaction screen: a black "Cancel" label, a white
 * "Confirm" label and a preview that renders ContractInteractionScreen with a sample sign-in
 * message. Both labels are 16 sp SemiBold passed through scale(), and their RowScope receiver
 * means they run only inside a row scope. The two label lambdas match those in
 * ComposableSingletons$InteractionBottomBarKt, so a style change in one should be made in both.
 */
package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.ext.scale

/**
 * Members are created once with the object and shared by every caller.
 */
internal object `ComposableSingletons$ContractInteractionScreenKt` {
    /**
     * Black text depends on a light background behind it to stay readable.
     */
    internal val `lambda$1723600364`: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.Black, fontSize = 16.sp.scale(), fontWeight = FontWeight.SemiBold)
    }
    /**
     * White text depends on a dark background. Keep its size and weight equal to the Cancel label
     * so the pair stays aligned.
     */
    internal val `lambda$_127257810`: @Composable RowScope.() -> Unit = {
        Text("Confirm", color = Color.White, fontSize = 16.sp.scale(), fontWeight = FontWeight.SemiBold)
    }

    // Preview with a sample sign-in message; every other argument keeps its default
    internal val `lambda$1942006945`: @Composable () -> Unit = {
        ContractInteractionScreen(
            data = "claim.monad.xyz wants you to sign in with your\nEthereum account:\n0x1A2b3C4d5E6f7A8b9C0d1E2f3A4b5C6d7E8f\n9A0B\nBy signing, you are proving you own this wallet\nand logging in. This does not initiate a\ntransaction or cost any fees.\nURI: https://claim.monad.xyz\nVersion: 1\nChain ID:999\nNonce:\n6837c9d5945cf2d74d2afc04a5d7ce115891e372\ne697da88bbb7c1a6d8c1b2da\nIssued At: 2025-11-27T06:17:53.744Z\nResources:"
        )
    }
}
