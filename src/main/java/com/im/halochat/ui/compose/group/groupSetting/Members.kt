/*
 * Draws the members part of the group settings screen from a GroupSettingsViewModel and a list of
 * GroupMember. Tapping the header opens the group member search with vm.groupData. Tapping an
 * avatar opens that member's user screen with a UserInfo built from the member. vm.memberType sets
 * how many members are shown and which trailing entry follows them: add for general or
 * general_tmp, remove for admin. Navigation goes through the LocalNavController composition local,
 * and the add and remove taps call the lambdas the caller passes in.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.UserUtils
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.extension.pushWithObjects
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.message.bean.GroupMember

// Member list section: a clickable header row, then at most two rows of five
// member avatars followed by the add and remove entries.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun Members(
    modifier: Modifier = Modifier,
    vm: GroupSettingsViewModel,
    memberList: List<GroupMember> = emptyList(),
    memberMoreClick: () -> Unit = {},
    addMember: () -> Unit = {},
    removeMember: () -> Unit = {}
) {
    
    // The header tap and every avatar tap use this one controller, so Members must be composed
    // under a provider of LocalNavController.
    val navController = LocalNavController.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        
        // Keyed on navController and vm so the same lambda is reused across recompositions and
        // rebuilt only when either changes. It opens the member search with the group data.
        val clickAction = remember(navController, vm) {
            {
                // The lambda reads vm.groupData when it is tapped, not when it is remembered, so
                // it always sends the group data current at that moment.
                navController.pushWithObjects(
                    Destinations.SearchGroupMemberScreen.route,
                    mapOf("GroupInfoBean" to vm.groupData)
                )
            }
        }
        // clickable comes before padding in the chain, so the 10dp vertical padding is part of the
        // tap area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = clickAction)
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(LanguageUtils.getUiString(R.string.a_chat_groupmemberstitle), style = TextStyle(color = LocalTheme.current.fontT5, fontSize = 12.sp, fontWeight = FontWeight(500)))
            Image(painter = painterResource(id = R.drawable.icon_setting_action), contentDescription = "",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(3.dp)))
        }

        // The cap leaves room for the trailing entry inside the FlowRow's limit of ten slots.
        // General and general_tmp show 9 members plus the add icon, which makes 10. Admin shows 8
        // plus the remove icon, which makes 9. Any other type shows 8 and no icon. A shorter list
        // is shown in full, and an empty list leaves only the icon, if any.
        val showList = memberList.toMutableList().take(if (vm.memberType == MemberType.general || vm.memberType == MemberType.general_tmp) 9 else 8)
        // This is integer division in dp, so any remainder is dropped. For example, a 411dp screen
        // gives (411 - 30) / 5 = 76, and a 360dp screen gives 66.
        val itemHorizontalSize = (LocalConfiguration.current.screenWidthDp - 30) / 5
        // Clip comes before background, so the white fill gets rounded corners. The padding after
        // them insets the rows inside that fill.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(roundedScale(10.dp)))
                .background(LocalTheme.current.white)
                .padding(vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            maxItemsInEachRow = 5,
            maxLines = 2
        ) {
            // Each member is a transparent Button with zero content padding. Only the avatar and
            // name show, and the whole cell takes the tap.
            showList.forEach { element ->
                Button(content = {
                    Box {
                        // Loading and error both show the same default avatar drawable, so a
                        // member whose image is slow or fails still gets a 48dp circle.
                        SubcomposeAsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(element.avatar).build(),
                            contentDescription = null,
                            loading = {
                                Image(
                                    painterResource(R.drawable.dark_avatar_default),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxSize()
                                )
                            },
                            error = {
                                Image(
                                    painterResource(R.drawable.dark_avatar_default),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxSize()
                                )
                            },
                            modifier = Modifier
                                .size(48.dp)
                                .clip(RoundedCornerShape(roundedScale(30.dp))),
                            contentScale = ContentScale.Crop
                        )
                        // The offset moves the name to just below the 48dp avatar without changing
                        // the Box's measured size. A two-line name therefore draws past the Box
                        // into the 20dp row spacing. widthIn lets it reach 70dp, which is 11dp
                        // wider than the avatar on each side, and longer text is cut with an
                        // ellipsis.
                        Text(
                            text = UserUtils.getDisPlayName(element),
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .offset(y = 48.dp)
                                .widthIn(0.dp, 48.dp + 22.dp)
                                .wrapContentWidth(align = Alignment.CenterHorizontally)
                                .wrapContentHeight(align = Alignment.CenterVertically),
                            textAlign = TextAlign.Center,
                            style = TextStyle(color = LocalTheme.current.fontT1, fontSize = 12.sp, fontWeight = FontWeight(450)),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }, contentPadding = PaddingValues(0.dp), colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Transparent,
                        disabledContentColor = Color.Transparent
                    ), onClick = {
                        navController.pushWithObjects(
                            Destinations.UserScreenScreen.route, mapOf(
                                "UserInfo" to UserInfo(
                                    avatar = element.avatar ?: "",
                                    avatar_color = element.avatar_color ?: "",
                                    name = element.name,
                                    user_id = element.user_id,
                                    state = element.state
                                ),
                                "isFromChat" to false
                            )
                        )
                    },
                    modifier = Modifier
                        .width(itemHorizontalSize.dp)
                        .wrapContentSize()
                )
            }
            // width sets the slot to the same one-fifth width as an avatar cell, and
            // wrapContentSize centers the 48dp circle in it. The 15dp inner padding comes after
            // clickable, so the glyph is 48 - 30 = 18dp while the whole circle can be tapped.
            if (vm.memberType == MemberType.general || vm.memberType == MemberType.general_tmp) {
                Icon(painter = painterResource(id = R.drawable.icon_add_member), contentDescription = "", modifier = Modifier
                    .width(itemHorizontalSize.dp)
                    .wrapContentSize()
                    .size(48.dp)
                    .clip(RoundedCornerShape(48.dp))
                    .background(LocalTheme.current.bg_grey)
                    .clickable(onClick = addMember)
                    .padding(15.dp), )
            }
            // The same slot and circle layout as the add entry, shown for admin and wired to
            // removeMember.
            if (vm.memberType == MemberType.admin) {
                Icon(painter = painterResource(id = R.drawable.icon_remove_member), contentDescription = "", modifier = Modifier
                    .width(itemHorizontalSize.dp)
                    .wrapContentSize()
                    .size(48.dp)
                    .clip(RoundedCornerShape(48.dp))
                    .background(LocalTheme.current.bg_grey)
                    .clickable(onClick = removeMember)
                    .padding(15.dp))
            }
        }
    }
}
