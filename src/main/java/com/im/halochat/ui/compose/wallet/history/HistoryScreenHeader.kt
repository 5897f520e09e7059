/*
 * Renders a history group's time label as one full-width row inside a lazy list, with its text
 * color and background taken from the current theme so it follows theme changes.
 */
package com.im.halochat.ui.compose.wallet.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

/**
 * Sticky header of a history group showing the group's time.
 */
@Composable
internal fun LazyItemScope.HistoryScreenHeader(
    historyListBean: HistoryListBean
) {
    // The background is applied before the padding, so the fill also covers the 14dp above and 8dp
    // below the text, and the row shows one solid band.
    Text(
        text = historyListBean.time,
        style = TextStyle(
            color = LocalTheme.current.fontT5,
            fontSize = 12.sp,
            fontWeight = FontWeight(500)
        ),
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalTheme.current.fontT2)
            .padding(top = 14.dp, bottom = 8.dp)
    )
}
