/*
 * Draws a horizontal row of up to five circular user avatars, followed by a count badge when the
 * member total is above five. Each string in imageUrls is used as a user key. UserCache.get
 * supplies the first value at once. UserUtils.getUserInfo then loads the user inside produceState,
 * and the result replaces that value. The badge number comes from totalSize when the caller passes
 * one, and from the list length otherwise.
 */
package com.im.halochat.ui.compose.group.members

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.UserUtils

@Composable
fun OverlappingNetworkAvatars(
    modifier: Modifier = Modifier,
    imageUrls: List<String>,
    totalSize: Int? = null
) {
    val size = 20.dp.scale()
    val gap = 4.dp.scale()

    // totalSize lets a caller pass only a slice of URLs while still reporting the full count: 3
    // URLs with totalSize 12 show three avatars and a badge reading 12.
    val realSize = totalSize ?: imageUrls.size

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(gap),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // At most five avatars; a count badge is shown when there are more members
        imageUrls.take(5).forEach { url ->
            val userInfo by produceState<UserInfo?>(initialValue = UserCache.get(url), key1 = url) {
                // produceState restarts whenever url changes. Any exception sets the state to
                // null, replacing whatever the cache gave, so the avatar falls back to empty
                // avatar and color strings.
                value = try {
                    UserUtils.getUserInfo(url)
                } catch (e: Exception) {
                    null
                }
            }
            // userInfo may be null here; getDisPlayName receives it as is.
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = userInfo?.avatar ?: "",
                    avatarColor = userInfo?.avatar_color ?: "",
                    name = UserUtils.getDisPlayName(userInfo),
                    false,
                    "",
                    state = userInfo?.state
                ),
                modifier = Modifier
                    .size(size)
                    .border(1.dp, Color.White, CircleShape)
                    .clip(CircleShape)
            )
        }
        // The badge shows the total rather than the overflow: a realSize of 8 displays "8", and
        // exactly 5 shows no badge.
        if (realSize > 5){
            // minWidth 20dp with 10dp corners keeps a short count round, and the horizontal
            // padding widens the pill for longer numbers.
            Box(
                modifier = Modifier
                    .height(20.dp)
                    .background(
                        color = LocalTheme.current.haloNumBg,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .sizeIn(minWidth = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = realSize.toString(),
                    modifier =  Modifier.padding(horizontal = 6.dp),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 11.sp.scale(),
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
}


@Preview
@Composable
fun SearchUserScreenPreview() {
    PreviewFunc {
        // With an empty list realSize is 0, so neither avatars nor a badge are drawn.
        OverlappingNetworkAvatars(modifier = Modifier, imageUrls = arrayListOf())
    }
}
