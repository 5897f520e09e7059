/*
 * Renders the member section of the group settings screen: a title with a search icon, then a
 * wrapping grid of member tiles followed by an add tile and, for some member types, a remove tile.
 * The member list comes from the view model's group data. It keeps only GroupMember entries and is
 * cut to four unless isAll is set. Tapping a member opens the personal homepage for the signed-in
 * user. For anyone else it opens that user's profile when GroupUtils allows starting messages in
 * this group, and otherwise shows a toast. Add and remove taps are passed to the caller's
 * callbacks.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil

@Composable
fun Members(
    navController: NavController,
    model: GroupSettingsViewModel,
    isAll: Boolean = false,
    onCreateClick: () -> Unit,
    onRemoveClick: () -> Unit,
) {

    // Passes the group data object itself to the search screen under the "GroupInfoBean" key.
    fun openMemberSearch() {
        navController.pushWithObjects(
            Destinations.SearchGroupMemberScreen.route,
            mapOf("GroupInfoBean" to model.groupData),
        )
    }

    val groupData = model.groupData
    // Entries of users that are not GroupMember are dropped. With isAll false, a group of ten
    // members shows only the first four. A null groupData or users list gives an empty list, which
    // leaves only the action tiles.
    val list = (if (isAll)
        (groupData?.users?.filterIsInstance<GroupMember>() ?: emptyList())
    else
        (groupData?.users?.filterIsInstance<GroupMember>()?.take(4)
            ?: emptyList())).toMutableList()

    ConstraintLayout(modifier = Modifier.padding(12.dp, 20.dp)) {
        val (search, member, moreContainer, divider) = createRefs()
        Text(LanguageUtils.getUiString(R.string.chat_groupchat_detail_groupmember),
            color = SheetColorText,
            modifier = Modifier
                .padding(start = 12.dp)
                .constrainAs(member) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start, 16.dp)
                },
            style = TextStyles.MidW17.medium)
        Box(modifier = Modifier
            .size(17.dp)
            .constrainAs(search) {
                // The search icon is aligned to the title's top and placed 4dp after its end.
                top.linkTo(member.top)
                start.linkTo(member.end, 4.dp)
            }
            .clickable(enabled = model.isMember) {
                if (model.isMember) openMemberSearch()
            }, contentAlignment = Alignment.Center) {
            Icon(painter = painterResource(id = R.drawable.icon_search_normal),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                tint = if (model.isMember) SheetColorText else ComposeColor.LightGray)
        }
        BoxWithConstraints(modifier = Modifier
            .padding(start = 12.dp)
            .constrainAs(moreContainer) {
                top.linkTo(member.bottom, 4.dp)
                start.linkTo(member.start)
                width = Dimension.fillToConstraints
            }) {
            // maxWidth is the width this container receives, and it sets the size of every tile.
            val width = maxWidth
            FlowRow {
                // Each tile is a fifth of the available width, truncated to whole dp. For example,
                // 343dp gives 68dp tiles, so five fit on a row before FlowRow wraps.
                val itemSize = (width.value / 5).toInt()
                list.forEach { mem ->
                    MemberItem(modifier = Modifier.size(itemSize.dp, 53.dp), member = mem) {
                        // The signed-in user's own tile opens their homepage without checking the
                        // group's messaging permission.
                        if (mem.user_id == HaloUtils.userId) {
                            navController.push(Destinations.PersonalHomepageScreen.route)
                        }else{
                            // A null gid is passed as an empty string. The profile screen receives
                            // a UserInfo built from the member's fields, with a missing avatar or
                            // avatar colour replaced by an empty string, and with isFromChat set
                            // to false.
                            if(GroupUtils.getCanSartMessage(model.gid.orEmpty())){
                                navController.pushWithObjects(
                                    Destinations.UserScreenScreen.route,
                                    dataArgs = mapOf(
                                        "UserInfo" to UserInfo(
                                            avatar = mem.avatar.orEmpty(),
                                            avatar_color = mem.avatar_color.orEmpty(),
                                            name = mem.name,
                                            user_id = mem.user_id,
                                            state = mem.state
                                        ),
                                        "isFromChat" to false
                                    )
                                )
                            }else {
                                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_group_disable_by_owner))
                            }
                        }
                    }
                }
                // The add tile is always placed after the members and has the same size as a
                // member tile.
                Box(modifier = Modifier
                    .size(itemSize.dp, 53.dp),
                    contentAlignment = Alignment.Center) {
                    ManageMembers(true,
                        LanguageUtils.getUiString(R.string.buttons_add),
                        onCreateClick)
                }
                // General and general_tmp members get no remove tile. Every other member type sees
                // it after the add tile.
                if (model.memberType == MemberType.general || model.memberType == MemberType.general_tmp) {

                } else {
                    Box(modifier = Modifier
                        .size(itemSize.dp, 53.dp),
                        contentAlignment = Alignment.Center) {
                        ManageMembers(false,
                            LanguageUtils.getUiString(R.string.buttons_remove),
                            onRemoveClick)
                    }
                }
            }

        }
    }
}
