/*
 * Holds one shared lazy-list item lambda that emits a scaled 24 dp vertical gap, so every user
 * reuses the same instance instead of allocating a new one.
 */
package com.im.halochat.ui.compose.search.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.ext.scale

@Suppress("ktlint:standard:function-naming")
object `ComposableSingletons$InChatFromSelectDialogKt` {
    internal val `lambda$-1531140747`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(scale(24.dp)))
    }
}
