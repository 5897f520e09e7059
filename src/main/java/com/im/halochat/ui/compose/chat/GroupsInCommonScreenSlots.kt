/*
 * Holds reusable composable slots for a groups-in-common screen: an empty-state list item and a
 * search-box placeholder. The empty item is an extension on LazyItemScope, so it can only be
 * invoked inside a lazy list's item content. The placeholder takes no scope and fits any slot that
 * accepts plain composable content.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * Because the lambdas are object properties, each is created once and the same instance is reused
 * on every recomposition.
 */
object GroupsInCommonScreenSlots {
    // Empty-state item shown when there are no groups in common
    internal val noCommonGroupsItem: @Composable LazyItemScope.() -> Unit = {
        EmptyView(R.drawable.ic_empty_group, LanguageUtils.getUiString(R.string.chat_noCommonGroupsYet))
    }

    // Search icon followed by the placeholder text of the search box
    internal val searchPlaceholder: @Composable () -> Unit = {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.icon_search_box),
                contentDescription = "",
                modifier = Modifier.size(scale(16.dp))
            )
            // The icon and text sizes pass through scale, but this 6.dp gap does not.
            Spacer(Modifier.width(6.dp))
            // The color is read from LocalTheme.current, so the text follows whichever theme is
            // provided above it.
            Text(
                text = LanguageUtils.getUiString(R.string.filter_searchPlaceholder),
                color = LocalTheme.current.fontT3,
                fontSize = scale(14.sp),
                fontWeight = FontWeight.W500
            )
        }
    }
}
