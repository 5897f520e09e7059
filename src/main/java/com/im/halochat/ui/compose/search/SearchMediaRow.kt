/*
 * Renders one media search hit as a clickable row: a rounded thumbnail with an optional video icon
 * and count badge, then a text column with a title, a timestamp and a subtitle. Flags and counts
 * come from search helpers applied to the message. Two values load asynchronously through
 * produceState. Sender info starts from the user cache and is replaced by a fetched value keyed on
 * owner_id, and the message analysis text starts empty and is computed once per cli_msg_id.
 * Whether the hit is a group from global search decides the title source, the group icon, an extra
 * sender line, and the value passed to the subtitle.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.chat.chatWidgets.msg.MsgImage
import com.im.halochat.ui.compose.chat.helper.ChatPayloadHelper
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

// One search result row: thumbnail with video mark and count badge, title, time, sender and subtitle.
@Composable
internal fun SearchMediaRow(
    item: MessageItemBean,
    fileId: String,
    session: Session?,
    searchKey: String,
    isGlobal: Boolean,
    onClick: () -> Unit,
) {
    val isVideo = searchMediaPreviewIsVideo(item)
    val badgeCount = searchMediaBadgeCount(item)
    // The photo and video counts are folded into a single count prefix, which both subtitle
    // branches receive.
    val (photoCount, videoCount) = searchMediaPhotoVideoCounts(item)
    val countPrefix = searchMediaCountLabel(photoCount, videoCount)
    val uid = item.owner_id
    // Keyed on uid, so the cache lookup runs again only when the owner changes and the first frame
    // already has any cached sender.
    val cached = remember(uid) { UserCache.get(uid) }
    // Restarts whenever uid changes; when owner_id is null or empty the block assigns nothing, so
    // the cached value (possibly null) stays.
    val senderInfo by produceState(initialValue = cached, uid) {
        val id = item.owner_id
        if (!id.isNullOrEmpty()) {
            value = UserUtils.getUserInfo(id)
        }
    }
    // True only for global search inside a group session; a one-to-one session or a non-global
    // search gives false even when session is set.
    val isGlobalGroup = isGlobal && session != null && SessionUtils.isGroup(session)
    val thumb = 56.dp.scale
    // The scaled 56dp side converted to pixels, handed to MsgImage as both width and height so the
    // requested image size matches the square box it is drawn in.
    val videoSide = thumb.dpToPx()
    // Starts as an empty string and is keyed only on cli_msg_id, so a different item with the same
    // cli_msg_id keeps the old analysis.
    val analysis by produceState("", item.cli_msg_id) {
        value = ChatPayloadHelper.analysisMessage(item)
    }
    val theme = LocalTheme.current
    // For a global group hit the title is the group name. Otherwise it is the sender's display
    // name once senderInfo is non-null, and before that it falls back to the session name, or an
    // empty string when session is null.
    val displayTitle = when {
        isGlobalGroup -> (session?.name ?: "")
        senderInfo != null -> UserUtils.getDisPlayName(senderInfo!!)
        else -> (session?.name ?: "")
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickAnimCell(onclick = onClick)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A zero-size Spacer whose start padding supplies the 14dp gap before the thumbnail.
        Spacer(modifier = Modifier.padding(start = 14.dp))
        // Box stacks the video icon and badge on top of the thumbnail, each placed with its own
        // align.
        Box {
            MsgImage(
                modifier = Modifier
                    .size(thumb)
                    .clip(RoundedCornerShape(8.dp.roundedScale)),
                fileId = fileId,
                width = videoSide.toFloat(),
                height = videoSide.toFloat(),
                msg = item,
            )
            if (isVideo) {
                Image(
                    painter = painterResource(R.drawable.ic_video),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(24.dp.scale),
                )
            }
            // Shown only for counts above one, so 1 hides the badge and 3 shows "3". The 18dp
            // minimum size keeps a single digit inside a round chip with a white ring.
            if (badgeCount > 1) {
                Text(
                    text = badgeCount.toString(),
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 4.dp.scale, bottom = 4.dp.scale)
                        .background(
                            color = theme.haloNumBg,
                            shape = CircleShape,
                        )
                        .border(
                            width = 1.dp.scale,
                            color = Color.White,
                            shape = CircleShape
                        )
                        .defaultMinSize(minWidth = 18.dp.scale, minHeight = 18.dp.scale)
                        .wrapContentHeight(),
                    color = Color.White,
                    fontSize = 10.sp.scale,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // weight(1f) gives the text column all width left after the thumbnail and its padding.
        Column(
            modifier = Modifier
                .padding(start = 12.dp, end = 14.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (isGlobalGroup) {
                    Image(
                        painter = painterResource(R.drawable.ic_group_chat),
                        contentDescription = null,
                        modifier = Modifier.size(13.dp.scale),
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                }

                // weight(1f) lets the highlighted title shrink and ellipsize, so the timestamp
                // after it always keeps its full width at the row end.
                Text(
                    text = Tools.buildHighlightedText(displayTitle, searchKey),
                    modifier = Modifier.weight(1f),
                    color = theme.fontColor,
                    fontSize = 14.sp.scale,
                    fontWeight = FontWeight.W600,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = DateUtils.formatSearchFileListTime(item.created_at),
                    color = theme.fontT4,
                    fontSize = 11.sp.scale,
                )
            }

            // Group hits from global search add the sender's highlighted name as a second line,
            // only after senderInfo has loaded, and pass 1 to the subtitle. Every other hit passes
            // 2.
            if (isGlobalGroup) {
                if (senderInfo != null) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = Tools.buildHighlightedText(
                            UserUtils.getDisPlayName(senderInfo!!),
                            searchKey
                        ),
                        color = theme.fontColor,
                        fontSize = 13.sp.scale,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                SearchMediaSubtitle(countPrefix, analysis, searchKey, 1)
            } else {
                Spacer(modifier = Modifier.height(2.dp))
                SearchMediaSubtitle(countPrefix, analysis, searchKey, 2)
            }
        }
    }
}
