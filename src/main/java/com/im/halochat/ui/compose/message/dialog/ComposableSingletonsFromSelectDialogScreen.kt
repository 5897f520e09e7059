/*
 * Keeps a single item lambda for a lazy list that draws a 12dp vertical gap.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$FromSelectDialogScreenKt` {

    /**
     * The Int parameter is never read, so each call gives the same gap whatever value is passed.
     */
    internal val `lambda$-798074885`: @Composable LazyItemScope.(Int) -> Unit = {
        Spacer(modifier = Modifier.height(12.dp))
    }
}
