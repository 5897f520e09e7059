/*
 * Draws a white rounded card whose body is supplied by the caller, and can overlay a small
 * clickable strip of overlapping round icons on its top-end corner. The strip appears only when
 * the list of icon models is non-empty, and tapping it calls onClick.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.notIndicationClick

/**
 * Each entry of list is passed to AsyncImage as its image model; an empty list shows only the
 * card.
 */
@Composable
fun WhiteRound(
    modifier: Modifier = Modifier,
    list: List<Int> = listOf(),
    onClick: () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    Box {
        // The outer horizontal padding comes before clip and background, so it leaves a 14dp
        // margin outside the white area. The inner padding comes after them, so it spaces the
        // content inside the white area.
        Column(
            Modifier
                .then(modifier)
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .clip(RoundedCornerShape(crdp(10)))
                .background(LocalTheme.current.white)
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
        // Overlapping icon preview in the top-end corner: up to three icons, then an overflow icon
        if (list.isNotEmpty()) {
            // Declared after the Column inside the same Box, so the strip draws on top of the card
            // content. Only its start corners are rounded.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 16.dp, end = 13.dp)
                    .height(32.dp)
                    .width(70.dp)
                    .notIndicationClick { onClick() }
                    .border(
                        width = 1.dp,
                        color = LocalTheme.current.fontT2,
                        shape = RoundedCornerShape(
                            topStart = 12.dp,
                            bottomStart = 12.dp,
                            topEnd = 0.dp,
                            bottomEnd = 0.dp
                        )
                    )
            ) {
                // Each icon shifts 12dp right per index, giving offsets of 0, 12 and 24dp. Icons
                // drawn later sit above earlier ones where they overlap, and the white circular
                // border separates them.
                list.take(3).forEachIndexed { index, _ ->
                    AsyncImage(
                        model = list[index],
                        "",
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 6.dp)
                            .size(cdp(20))
                            .offset(x = 12.dp * index)
                            .border(
                                1.dp,
                                LocalTheme.current.white,
                                CircleShape
                            )
                            .clip(CircleShape)
                    )
                }
                // The overflow icon takes the fourth slot at 36dp. A list of 5 shows its first
                // three icons plus this one, while a list of exactly 3 shows no overflow icon.
                if (list.size > 3) {
                    AsyncImage(
                        model = R.drawable.icon_dapp,
                        "",
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 6.dp)
                            .size(cdp(20))
                            .offset(x = 12.dp * 3)
                            .border(
                                1.dp,
                                LocalTheme.current.white,
                                CircleShape
                            )
                            .clip(CircleShape)
                    )
                }
            }
        }
    }
}
