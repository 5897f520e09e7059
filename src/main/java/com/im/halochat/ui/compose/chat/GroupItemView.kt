/*
 * Draws one group row: an avatar, a group icon with the name, and a member-count line under it.
 * Each layout pass saves the row's window bounds in state. A long press reads those saved bounds
 * and passes them to onLongPress. The avatar, its colour and the group name go to the avatar
 * image, and groupNumbers picks between the two count strings.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// 群组视图
@Composable
internal fun GroupItemView(
    avatar: String,
    avatarColor: String,
    groupName: String,
    groupNumbers: Int,
    onLongPress: ((androidx.compose.ui.geometry.Rect) -> Unit)? = null,
) {
    // The name and count colours come from this theme, read during composition, so a theme change
    // recolours the row.
    val theme = localTheme.current

    // Holds the row's last window bounds. It stays null until the first layout pass, so a long
    // press before that does nothing.
    var rectState by remember { mutableStateOf<androidx.compose.ui.geometry.Rect?>(null) }
    // The bounds are relative to the window, not the parent, and are refreshed after every layout,
    // so a row that moves in a scrolling list reports its new position.
    val measureModifier = Modifier.onGloballyPositioned { coords ->
        rectState = coords.boundsInWindow()
    }

    // Keyed on onLongPress so a new callback replaces the lambda. rectState is read when the press
    // happens, so the latest bounds are passed on.
    val onClick = remember(onLongPress) {
        {
            val handler = onLongPress
            // The clickable is also disabled when onLongPress is null, so this check only matters
            // if the lambda runs anyway.
            if (handler != null) {
                rectState?.let { c -> handler(c) }
            }
        }
    }

    // The measuring modifier comes first in the chain, so the reported bounds cover the full-width
    // row including its padding.
    val modifier = measureModifier
        .combinedClickable(
            enabled = onLongPress != null,
            onClick = {},
            onLongClick = onClick
        )
        .fillMaxWidth()
        .padding(horizontal = 16.dp, vertical = 12.dp)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val image = ImageSource.Avatar(avatar, avatarColor, groupName)
        // The padding comes before size, so the image itself is 40dp (scaled) and the 12dp gap is
        // added outside it: 52dp unscaled in all.
        HaloImageView(
            source = image,
            modifier = Modifier
                .padding(end = 12.dp)
                .size(scale(40.dp)),
            contentDescription = "",
        )
        // The Row measures this column after the avatar, so it gets the width that is left, which
        // lets a long one-line name end in an ellipsis.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon goes through scale like the name's font, so the two grow or shrink
                // together.
                Image(
                    painter = painterResource(id = R.drawable.ic_group_chat),
                    contentDescription = "Group",
                    modifier = Modifier.size(scale(14.dp))
                )
                // The 4dp padding on both sides separates the name from the icon and from the
                // row's trailing edge.
                Text(
                    text = groupName,
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = theme.fontColor,
                    fontSize = scale(16.sp),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

            }
            // This 2dp gap between the name and the count is not scaled, unlike the text sizes.
            Spacer(
                modifier = Modifier.size(2.dp)
            )
            // Only counts above 1 use the plural string. A count of 0 or 1 uses the singular
            // string, so 5 gives a_group_members and 1 gives a_x_member.
            val descText = if (groupNumbers > 1) {
                // groupNumbers is passed as the format argument, so the count appears in the
                // string, for example 5 members.
                LanguageUtils.getUiString(R.string.a_group_members, groupNumbers)
            } else {
                LanguageUtils.getUiString(R.string.a_x_member, groupNumbers)
            }
            Text(
                text = descText.toString(),
                style = TextStyle(
                    color = theme.fontT5,
                    fontSize = scale(13.sp),
                    fontWeight = FontWeight.Medium,
                ))
        }

    }
}
