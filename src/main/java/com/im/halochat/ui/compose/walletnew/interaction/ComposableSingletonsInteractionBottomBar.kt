/*
 * Holds the two label lambdas for the interaction bottom bar: a black "Cancel" and a white
 * "Confirm", each 16 sp SemiBold scaled through scale() and run with a RowScope receiver.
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
 * Each lambda is created once with the object and reused on every use.
 */
internal object `ComposableSingletons$InteractionBottomBarKt` {
    /**
     * Black text needs a light background.
     */
    internal val `lambda$1138465458`: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = Color.Black, fontSize = 16.sp.scale(), fontWeight = FontWeight.SemiBold)
    }
    /**
     * White text needs a dark background.
     */
    internal val `lambda$2056262192`: @Composable RowScope.() -> Unit = {
        Text("Confirm", color = Color.White, fontSize = 16.sp.scale(), fontWeight = FontWeight.SemiBold)
    }
}
