/*
 * Draws the header bar of a group-member picker: a round left button, a centred title and a
 * pill-shaped right action button. All three read their state from SelectGroupMemberViewModel. The
 * left button first clears an active search and reloads the group's members, and it only dismisses
 * the dialog when no search text is present. The title and the right label are rebuilt on each
 * recomposition from the number of selected users and the view model's mode flags. Taps on the
 * right button go straight to the caller's onClick.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel

@Composable
fun TopSelectView(vm: SelectGroupMemberViewModel, rightText: String, minNum: Int,onClickDismiss:()->Unit,onClick:()->Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // 返回键
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(scale(44.dp))
                .clip(CircleShape)
                .background(localTheme.current.white)
                .clickable {
                    // Clearing searchKey, then the input field, then reloading vm.groupId's
                    // members returns the list to its unfiltered state instead of closing the
                    // dialog.
                    if (vm.searchKey.isNotBlank()) {
                        vm.searchKey=""
                        vm.clearInputText()
                        vm.changeToGroupMembers(vm.groupId)
                    } else {
                        onClickDismiss()
                    }
                }, contentAlignment = Alignment.Center
        ) {
            // The icon follows the same test as the click handler: a back arrow while a search is
            // active, a close icon otherwise.
            Image(
                painter = painterResource(if (vm.searchKey.isNotBlank()) R.drawable.ic_back else R.drawable.ic_close),
                "",
                modifier = Modifier.size(scale(24.dp)),
                colorFilter = ColorFilter.tint(
                    localTheme.current.fontT1,
                ),
            )
        }
        // The count is read once, so the title and the right label agree within one composition.
        val selectSize = vm.selectUser.size

        var tip = vm.title
        // Mention mode takes priority over remove mode, and vm.title is used when neither applies;
        // with 3 users selected in remove mode, a_remove_members_num is formatted with 3.
        if (vm.isAlt) {
            tip = vm.getUiString(R.string.a_group_mention)
        } else if (vm.isRemoveMember) {
            tip = if (selectSize == 0) {
                LanguageUtils.getUiString(R.string.a_remove_members)
            } else {
                LanguageUtils.getUiString(R.string.a_remove_members_num,selectSize)
            }
        }
        // title
        Text(
            text = tip,
            Modifier.align(Alignment.Center),
            color = localTheme.current.fontColor,
            fontSize = scale(16.sp),
            fontWeight = FontWeight.W700
        )

        var rightTip = rightText
        // 确认键
        Box(
            Modifier
                .align(Alignment.CenterEnd)
                .clip(RoundedCornerShape(30.dp))
                .background(localTheme.current.backgroundCell)
                .clickable(
                    enabled = !vm.isRemoveMember || vm.selectUser.isNotEmpty(),
                    onClick = {
                        onClick()
                    }
                )
                .padding(horizontal = scale(16.dp), vertical = 12.dp)
        ) {
            // A non-blank rightText from the caller takes priority over the mode labels; with 2
            // users selected it is shown as "2 " followed by rightText.
            if (rightTip.isNotBlank()) {
                if(selectSize!=0) {
                    rightTip = "$selectSize $rightTip"
                }
            } else  {
                // In single-select mode the button offers a_multi. Otherwise add mode comes first,
                // then remove or select mode, then plain confirm, and each uses its
                // count-formatted string when the selection is not empty.
                if (!vm.isMulti.value) {
                    rightTip = LanguageUtils.getUiString(R.string.a_multi)
                } else if (vm.isAddMember) {
                    rightTip =
                        if (selectSize != 0) LanguageUtils.getUiString(R.string.a_s_invite,selectSize) else LanguageUtils.getUiString(R.string.buttons_invite)
                } else if (vm.isRemoveMember || vm.isSelectMember) {
                    rightTip =
                        if (selectSize != 0) LanguageUtils.getUiString(R.string.a_s_remove,selectSize) else LanguageUtils.getUiString(R.string.buttons_remove)
                } else {
                    rightTip =
                        if (selectSize != 0) LanguageUtils.getUiString(R.string.a_s_confirm,selectSize) else LanguageUtils.getUiString(R.string.buttons_confirm)
                }
            }
            // The label is greyed with fontT3 in multi-select mode when nothing is selected; in
            // every other case it uses zise.
            Text(
                text = rightTip,
                color = if(vm.isMulti.value&&selectSize==0)localTheme.current.fontT3 else
                    localTheme.current.zise,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600
            )
        }
    }
}
