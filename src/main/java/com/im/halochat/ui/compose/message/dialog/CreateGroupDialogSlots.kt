/*
 * Gathers reusable pieces for a dialog: lazy-list items for shimmer placeholders and vertical
 * gaps, a back icon placed in a Box, a leading search icon and an empty slot. Each piece is one
 * stored lambda, so callers reuse the same instance.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.ShimmerItem
import com.im.halochat.ui.compose.ext.scale

object CreateGroupDialogSlots {

    /**
     * Ignores its Int argument, so every index renders an identical ShimmerItem.
     */
    internal val shimmerPlaceholderItem: @Composable LazyItemScope.(Int) -> Unit = {
        ShimmerItem()
    }

    internal val smallSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(12.dp))
    }

    internal val largeSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(69.dp))
    }

    /**
     * Padding of 10dp on each side of the 24dp image makes the element 44dp square. No click
     * handling is attached here.
     */
    internal val backButtonIcon: @Composable BoxScope.() -> Unit = {
        Image(painter = painterResource(id = R.drawable.ic_back), contentDescription = "close button", modifier = Modifier.padding(10.dp).size(size = 24.dp))
    }

    /**
     * Size goes through scale(20.dp) rather than a fixed value like the back icon's 24dp. Only the
     * 16dp start padding is fixed.
     */
    internal val searchLeadingIcon: @Composable () -> Unit = {
        Image(painter = painterResource(id = R.drawable.ic_add_search), contentDescription = "search", modifier = Modifier.padding(start = 16.dp).size(size = scale(20.dp)))
    }

    // Intentionally renders nothing
    internal val emptyContent: @Composable () -> Unit = {
    }
}
