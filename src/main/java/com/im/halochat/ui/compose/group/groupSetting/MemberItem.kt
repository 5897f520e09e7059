/*
 * Shows one group member as a vertical stack: the avatar with a role badge on top of it, a small
 * gap, then the name on a single line. The numeric role is first mapped to a MemberType, and that
 * type decides which badge image is drawn. Only the avatar responds to onClick; the name text does
 * not. The display name comes from UserUtils.getDisPlayName and is computed separately for the
 * avatar and for the text.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.UserUtils

// Draws a single group member: avatar, role badge and name.
@Composable
fun MemberItem(
    modifier: Modifier,
    member: GroupMember,
    onClick: () -> Unit = {}
) {
    // Role 1 is the group owner, role 2 an admin, anything else a general member.
    val memberType = when (member.role) {
        1 -> MemberType.owner
        2 -> MemberType.admin
        else -> MemberType.general
    }

    // The caller's modifier sets the column's size and placement, and the column is then clipped
    // to corners with a scaled 3dp radius.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(roundedScale(3.dp))

            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Inside the Box, the badge is added after the avatar so it draws on top of it, pinned to
        // the avatar's top-end corner.
        Box {
            // A null avatar or avatar color is passed on as an empty string, and the click area
            // covers only the scaled 34dp avatar.
            HaloImageView(
                ImageSource.Avatar(
                    avatar = member.avatar ?: "",
                    avatarColor = member.avatar_color ?: "",
                    name = UserUtils.getDisPlayName(member),
                    state = member.state
                ),
                modifier = Modifier.size(scale(34.dp)).clickable(onClick = { onClick() })
            )
            // General members reach the empty branch, so they show the avatar with no badge.
            when(memberType){
                MemberType.owner -> {
                    Image(
                        painter = painterResource(R.drawable.icon_group_ow),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                }
                MemberType.admin -> {
                    Image(
                        painter = painterResource(R.drawable.icon_group_ad),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                }
                else -> {}
            }

        }
        // This 4dp gap is fixed, unlike the avatar size, which goes through scale.
        Spacer(modifier = Modifier.height(4.dp))
        // The text fills the column's full width so that centered alignment works, and a long name
        // is cut to one line ending in an ellipsis.
        Text(
            text = UserUtils.getDisPlayName(member),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 11.sp,
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
            ),
            modifier = Modifier.fillMaxWidth(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
