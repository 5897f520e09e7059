/*
 * Click callback that receives an index and a GroupMember. Tapping oneself navigates to the
 * personal homepage. Tapping someone else opens the user screen if GroupUtils.getCanSartMessage
 * permits it for the group id; otherwise it shows a localized toast.
 */
package com.im.halochat.ui.compose.group.groupSetting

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

class SearchGroupMemberItemClickHandler(
    private val navController: NavController,
    private val vm: SearchGroupMemberViewModel
) : Function2<Int, GroupMember, Unit> {
    /**
     * The index is unused; the branch is chosen by whether item.user_id matches HaloUtils.userId.
     */
    override fun invoke(index: Int, item: GroupMember) {
        // 点击自己打开自己的信息
        if (item.user_id == HaloUtils.userId) {
            navController.push(Destinations.PersonalHomepageScreen.route)
        } else {
            // gid is replaced by an empty string when groupData or gid is null.
            if (GroupUtils.getCanSartMessage(vm.groupData?.gid ?: "")) {
                // Passes a UserInfo copied from the member, with null avatar fields turned into
                // empty strings, plus isFromChat set to false.
                pushWithObjects(
                    navController, Destinations.UserScreenScreen.route, mapOf(
                        "UserInfo" to UserInfo(
                            avatar = item.avatar ?: "",
                            avatar_color = item.avatar_color ?: "",
                            name = item.name,
                            user_id = item.user_id,
                            state = item.state
                        ),
                        "isFromChat" to false
                    )
                )
            } else {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_group_disable_by_owner))
            }
        }
    }
}
