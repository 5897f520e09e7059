/*
 * Renders a full-screen scrolling list on the theme's secondary background whose only entry is a
 * header row: a small icon followed by a label from a string resource. A caller can pass its own
 * LazyListState to observe or drive the scroll position; otherwise one is remembered for this
 * composition. Every size goes through scale or scaleText, so spacing and text follow the app's
 * scaling.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.ext.scaleText

/**
 * 转接列表
 */
@Composable
fun SearchTransferView(state: LazyListState = rememberLazyListState()) {
    // fillMaxSize makes the list and its background cover the whole space even though it holds a
    // single item.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalTheme.current.halo_bg_secondary), state = state
    ) {
        // The top gap and the row share one item, so they scroll together as a unit.
        item {
            Spacer(Modifier.height(scale(24.dp)))
            Row(
                modifier = Modifier.padding(
                    horizontal = scale(12.dp),
                    vertical = scale(9.5.dp)
                ), verticalAlignment = Alignment.CenterVertically
            ) {
                // contentDescription is null, so accessibility services treat the icon as
                // decorative.
                Image(
                    modifier = Modifier.size(scale(15.dp)),
                    painter = painterResource(id = R.drawable.space_small_icon),
                    contentDescription = null
                )
                Spacer(Modifier.width(scale(4.dp)))
                // scaleText turns the 14 dp value into the font size, and FontWeight(400) is the
                // normal weight.
                Text(
                    text = stringResource(id = R.string.limit_to_current_application_search),
                    color = LocalTheme.current.halo_text_primary,
                    fontSize = scaleText(14.dp),
                    fontWeight = FontWeight(400)
                )

            }
        }
    }
}
