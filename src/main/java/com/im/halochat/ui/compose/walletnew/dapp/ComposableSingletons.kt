/*
 * Holds one composable lambda with a LazyItemScope receiver that emits a 24 dp vertical spacer.
 * Declaring it once inside an object means the same instance is shared by every caller.
 */
package com.im.halochat.ui.compose.walletnew.dapp

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$DappAccountSelectDialogManagerKt` {
    internal val `lambda$-1202539777`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }
}
