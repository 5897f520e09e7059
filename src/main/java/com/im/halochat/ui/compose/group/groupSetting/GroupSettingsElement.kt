/*
 * Builds the header card of a group settings screen from the view model's groupData, showing
 * avatar, name and a member count that the caller passes in. The card has two tap targets. The
 * avatar always opens the photo viewer through groupTitleAction, using the NavController taken
 * from the composition local. The rest of the row, and a trailing settings icon shown only when
 * isPermission is true, both call onClick. Without permission, the row ignores taps and the icon
 * is left out.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.extension.pushWithObject
import androidx.navigation.NavController
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

// Group title row: avatar, group name, member count and the optional settings action.
@Composable
fun GroupTitle(
    modifier: Modifier = Modifier,
    vm: GroupSettingsViewModel,
    isPermission: Boolean = true,
    memberCount: Int = 0,
    onClick: () -> Unit = {}
) {

    // The modifier order matters: the first 14dp padding stays outside the white rounded card,
    // while the 12dp/14dp padding after background sits inside it. SpaceBetween pushes the
    // settings icon to the far end when it is shown.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .clip(RoundedCornerShape(roundedScale(10.dp)))
            .background(localTheme.current.white)
            .padding(horizontal = 12.dp, vertical = 14.dp),
        horizontalArrangement = if (isPermission) Arrangement.SpaceBetween else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Read here because groupTitleAction is a plain function and cannot read composition
        // locals itself, so the controller is passed to it.
        val navController = localNavController.current
        // Paired with indication = null below, so tapping the row shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }


        // Keyed on both isPermission and onClick, so the lambda is rebuilt when either changes.
        // With isPermission false, a row tap does nothing.
        val clickAction = remember(isPermission, onClick) {
            {
                if (isPermission) {
                    onClick()
                }
            }
        }

        // weight(1f) gives this block all the width the optional settings icon does not use.
        Row(
            modifier = Modifier
                .height(scale(50.dp))
                .weight(1f)
                .clickable(interactionSource = interactionSource, indication = null, onClick = clickAction),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A missing groupData falls back to empty avatar and colour strings, while the name is
            // passed on as null.
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = vm.groupData?.avatar ?: "",
                    avatarColor = vm.groupData?.avatar_color ?: "",
                    name = vm.groupData?.group_name
                ),
                modifier = Modifier
                    .size(scale(50.dp))
                    .clickable {
                        // This inner clickable handles avatar taps before the row's clickable
                        // does, so tapping the avatar opens the viewer instead of calling onClick.
                        // It works even without permission and keeps the default ripple.
                        groupTitleAction(navController, vm)
                    },
            )
            Spacer(modifier = Modifier.width(11.dp))
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_group_chat),
                        contentDescription = "",
                        modifier = Modifier
                            .size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // weight(1f) with maxLines = 1 and ellipsis makes a long name truncate instead
                    // of pushing the group icon out of view.
                    Text(
                        text = vm.groupData?.group_name ?: "",
                        modifier = Modifier
                            .weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = localTheme.current.fontT1,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            textAlign = TextAlign.Start,
                            lineHeight = 16.sp,
                        )
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {

                    Text(
                        text = LanguageUtils.getUiString(R.string.profile_groupTitle),
                        style = TextStyle(
                            color = localTheme.current.fontT5,
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            textAlign = TextAlign.Center,
                        )
                    )
                    // Drawn as a 2dp round dot with 4dp on each side, separating the title label
                    // from the member count.
                    Spacer(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .size(2.dp)
                            .clip(CircleShape)
                            .background(localTheme.current.chatDivider)
                    )
                    // memberCount is shown exactly as passed, so the default of 0 reads as "0"
                    // followed by the members label. For 12 members the text is "12 " plus the
                    // localized label.
                    Text(
                        text = "$memberCount ${LanguageUtils.getUiString(R.string.chat_groupMembersTitle)}",
                        style = TextStyle(
                            color = localTheme.current.fontT5,
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            textAlign = TextAlign.Center,
                        )
                    )
                }
            }
        }

        // The icon is composed only with permission, so its own click needs no permission check.
        if (isPermission) {

            val painter = painterResource(R.drawable.icon_setting_action)

            // This is a separate interaction source from the row's, so the icon's presses stay
            // apart from the row's. The name shadows the outer val within this block.
            val interactionSource = remember { MutableInteractionSource() }
            val clickAction = remember(onClick) {
                {
                    onClick()
                }
            }

            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .size(20.dp)
                    .clickable(interactionSource = interactionSource, indication = null, onClick = clickAction),
            )
        }
    }
}

// Opens the group avatar in the photo viewer, which reads it under "data".
internal fun groupTitleAction(navController: NavController, vm: GroupSettingsViewModel) {
    // The avatar value may be null when groupData is missing. What the viewer does with that
    // depends on pushWithObject and the destination.
    navController.pushWithObject(Destinations.ViewPhotoScreen.route, "data", vm.groupData?.avatar)
}
