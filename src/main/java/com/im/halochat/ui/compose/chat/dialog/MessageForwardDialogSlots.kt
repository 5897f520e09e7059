/*
 * Supplies ready-made item slots for the message forward dialog's lazy list: two forms of the
 * empty search result and two spacers. Each slot is a lambda stored in a field, so callers reuse
 * one instance instead of building a new lambda on each recomposition.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.im.halochat.ui.compose.ext.scale

object MessageForwardDialogSlots {
    // Empty search result filling the list's height
    internal val emptySearchFillingList: @Composable LazyItemScope.() -> Unit = {
        ForwardEmptySearch(modifier = Modifier.fillParentMaxHeight())
    }

    /**
     * Uses the same 100 dp height, passed through scale(), as lastBottomSpacer; changing one does
     * not change the other.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp.scale()))
    }

    internal val emptySearch: @Composable LazyItemScope.() -> Unit = {
        ForwardEmptySearch()
    }

    internal val lastBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp.scale()))
    }
}
