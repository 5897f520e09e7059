package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.im.halochat.ui.compose.ext.scale

object `ComposableSingletons$MessageForwardDialogKt` {
    // Empty search result filling the list's height
    internal val `lambda$-622687911`: @Composable LazyItemScope.() -> Unit = {
        ForwardEmptySearch(modifier = Modifier.fillParentMaxHeight())
    }

    /**
     * This is the same scaled 100dp spacer as the last entry in this object.
     */
    internal val `lambda$-1145824364`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp.scale()))
    }

    /**
     * Unlike the first entry, this keeps its natural height instead of filling the list.
     */
    internal val `lambda$1648038223`: @Composable LazyItemScope.() -> Unit = {
        ForwardEmptySearch()
    }

    internal val `lambda$1517219472`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp.scale()))
    }
}
