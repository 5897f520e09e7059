/*
 * Provides composable content for the signature confirmation screen: black "Cancel" and white
 * "Confirm" labels at a scaled 16 sp SemiBold, and a preview that calls
 * SignatureConfirmationScreen with no arguments. The labels need a RowScope receiver.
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
 * Members are created once with the object and shared across uses.
 */
internal object `ComposableSingletons$SignatureConfirmationScreenKt` {
    /**
     * Black text relies on a light background.
     */
    internal val `lambda$1617729647`: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.Black, fontSize = 16.sp.scale(), fontWeight = FontWeight.SemiBold)
    }
    /**
     * White text relies on a dark background and matches the Cancel label in size and weight.
     */
    internal val `lambda$1385463533`: @Composable RowScope.() -> Unit = {
        Text("Confirm", color = Color.White, fontSize = 16.sp.scale(), fontWeight = FontWeight.SemiBold)
    }

    // Preview with all arguments left at their defaults
    internal val `lambda$_1587408511`: @Composable () -> Unit = {
        SignatureConfirmationScreen()
    }
}
