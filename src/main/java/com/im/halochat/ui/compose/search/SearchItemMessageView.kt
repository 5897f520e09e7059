/*
 * Renders one message hit in the global search list as a tappable row showing the session avatar,
 * a group marker, the session name, the message time and a one-line preview with the current
 * search key highlighted. The preview text is decoded from the message payload in a coroutine,
 * keyed on the client message id, and is then highlighted with the view model's search key on each
 * recomposition. The row whose index equals length is treated as the last one: it gets rounded
 * bottom corners and no divider, while index 0 gets rounded top corners.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.rememberCoroutineScope
import com.im.halochat.R
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.chat.helper.ChatPayloadHelper
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools
import kotlinx.coroutines.launch

// MARK: - Message Item View
@Composable
fun SearchItemMessageView(
    vm: GlobalSearchViewModel,
    session: Session?,
    message: SearchMessageInfo,
    index: Int,
    length: Int
) {
    // Read once during composition and captured by the click handler below, so the handler
    // navigates with the controller current for this item.
    val navController = LocalNavController.current
    // This scope is bound to the item's place in composition, so a launch still running when the
    // row leaves the list is cancelled.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .background(
                color  = LocalTheme.current.white,
                // The first row rounds its top corners, the last row its bottom corners
                shape = RoundedCornerShape(
                    topStart    = if (index == 0) 26.dp else 0.dp,
                    topEnd      = if (index == 0) 26.dp else 0.dp,
                    bottomEnd   = if (index == length) 26.dp else 0.dp,
                    bottomStart = if (index == length) 26.dp else 0.dp
                )
            )
            .fillMaxWidth()
            .clickAnimCell {
                // The handler runs inside a coroutine so the click callback returns at once and
                // the helper can suspend.
                scope.launch {
                    launchSearchItemMessage(scope, navController, session, message)
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(vertical = 10.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The outer Row has no horizontal padding, so this spacer supplies the 14dp left inset
            // before the avatar.
            Spacer(modifier = Modifier.padding(start = 14.dp))
            // Avatar
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = session?.avatar ?: "",
                    avatarColor = session?.avatar_color ?: "",
                    name = session?.name ?: "",
                    false,
                    "",
                    state = session?.user_info?.state
                ),
                modifier = Modifier.size(scale(40.dp))
            )

            // Taking the remaining width after the avatar keeps the text lines bounded, so they
            // ellipsize instead of pushing past the row.
            Column(
                modifier = Modifier
                    .padding(start = 12.dp, end = 14.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The marker needs a known session, so a null session shows no icon and falls
                    // back to the name "Unknown".
                    if (session != null && SessionUtils.isGroup(session)) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_group_chat),
                            contentDescription = "Back",
                            modifier = Modifier.size(scale(13.dp))
                        )
                    }
                    // This spacer is drawn even without the group icon, so names start 4dp in
                    // whether or not the marker is present.
                    Spacer(Modifier.width(4.dp))
                    // The name takes all width left of the timestamp, so a long name is cut with
                    // an ellipsis while the time stays whole.
                    Text(
                        text       = session?.name ?: "Unknown",
                        modifier = Modifier.weight(1f),
                        color      = LocalTheme.current.fontColor,
                        fontSize   = scale(14.sp),
                        fontWeight = FontWeight.W600,
                        overflow   = TextOverflow.Ellipsis,
                        maxLines   = 1
                    )
                    Text(
                        text = DateUtils.formatMessageTime(message.created_at),
                        color      = LocalTheme.current.fontT4,
                        fontSize   = scale(11.sp)
                    )
                }

                Spacer(Modifier.height(2.dp))

                // The first frame shows an empty preview until decoding finishes. Because the key
                // is only cli_msg_id, a row rebound to a different message re-decodes, but a
                // changed payload under the same id does not.
                val analysisResult by produceState(initialValue = "", key1 = message.cli_msg_id) {
                    value = ChatPayloadHelper.analysisMessage(MessageItemBean(payload = message.payload, payload_type = message.payload_type))
                }
                // Highlighting is not inside produceState, so a new vm.searchKey re-marks the
                // already decoded text without decoding the payload again.
                val highlightedText = Tools.buildHighlightedText(
                    fullText = analysisResult,
                    keyword = vm.searchKey
                )

                Text(
                    text = highlightedText,
                    color = LocalTheme.current.fontT3,
                    fontSize = scale(13.sp),
                    fontWeight = FontWeight.Normal,
                    overflow   = TextOverflow.Ellipsis,
                    maxLines   = 1
                )
            }
        }
        // For example, with index 3 and length 3 the row is last and draws no divider; any other
        // row gets one, inset 50dp from the left.
        if (index != length) {
            HorizontalDivider(
                modifier  = Modifier.padding(start = 50.dp),
                color     = LocalTheme.current.halo_bg_secondary
            )
        }
    }
}
