/*
 * Holds three lazy-list item lambdas, each adding 100dp of empty vertical space, stored as object
 * vals.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object BlockUserSelectDialogSpacers {

    /**
     * Each of the three vals is a single instance shared by every caller, and the three draw
     * identical spacers.
     */
    internal val `lambda$-968469185`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp))
    }

    internal val `lambda$-801850860`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp))
    }

    internal val `lambda$675896212`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp))
    }
}
