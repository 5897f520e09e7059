/*
 * Renders one user row: the avatar comes first, then a column holding the display name above the
 * "@" username, with image and font sizes passed through scale(). A state holder keeps the row's
 * window bounds up to date from layout callbacks. The long-press handler reads that stored rect
 * and hands it to the caller, so the caller learns where the row sits on screen.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.utils.UserUtils

// Draws one user row with avatar, display name and username,
// and forwards a long press with the row's bounds in the window.
@Composable
internal fun UserItemView(
    bean: SearchGlobalUserInfoBean,
    onLongPress: ((Rect) -> Unit)? = null
) {
    val theme = LocalTheme.current
    // Starts as null and is set only after the first layout pass, so a long press that lands
    // before placement calls nothing.
    var boundsInWindow by remember { mutableStateOf<Rect?>(null) }
    // The click handling is enabled only when a callback is supplied; the empty onClick means a
    // plain tap is accepted but has no effect.
    Row(
        modifier = Modifier
            .onGloballyPositioned {
                // This runs again whenever the row is re-laid out or moves in the window, so the
                // stored rect follows its current position.
                boundsInWindow = it.boundsInWindow()
            }
            .combinedClickable(
                enabled = onLongPress != null,
                onClick = {},
                onLongClick = remember(onLongPress) {
                    {
                        // The lambda is remembered until onLongPress changes, yet it still gets
                        // fresh bounds, because the state is read when the press fires rather than
                        // when the lambda is built.
                        boundsInWindow?.let { r ->
                            onLongPress?.invoke(r)
                        }
                    }
                }
            )
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar source takes the bean's avatar, colour and name, and passes showFail straight
        // through from the bean.
        val imageResource = ImageSource.Avatar(
            bean.avatar,
            bean.avatar_color,
            bean.name,
            false,
            "",
            showFail = bean.showFail)
        // The avatar is a scaled 40dp square, with a 12dp end padding that separates it from the
        // text column.
        HaloImageView(
            imageResource,
            modifier = Modifier
                .padding(end = 12.dp)
                .size(40.dp.scale()),
            contentDescription = null,
            type = 1
        )

        Column (horizontalAlignment = Alignment.Start) {
            // UserUtils resolves the display name from the whole bean; a long name is cut to one
            // line with an ellipsis.
            Text(
                text = UserUtils.getDisPlayName(bean),
                style = TextStyle(
                    color = theme.fontColor,
                    fontSize = 16.sp.scale(),
                    fontWeight = FontWeight.SemiBold,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // A fixed, unscaled 2dp gap sits between the name and the username.
            Spacer(Modifier.height(2.dp))
            // The username is prefixed with "@" and drawn smaller, in the theme's secondary font
            // colour.
            Text(
                text = "@${bean.username}",
                color = theme.fontT5,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

    }
}
