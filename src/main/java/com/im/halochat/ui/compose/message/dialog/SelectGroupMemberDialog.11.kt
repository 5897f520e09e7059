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
                    // While a search is active, this button leaves the search instead of closing
                    // the dialog, and the icon below switches from close to back to match.
                    if (vm.searchKey.isNotBlank()) {
                        // The key is cleared first so the rebuilt member list and the icon both
                        // see an empty search.
                        vm.searchKey=""
                        vm.clearInputText()
                        vm.changeToGroupMembers(vm.groupId)
                    } else {
                        onClickDismiss()
                    }
                }, contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(if (vm.searchKey.isNotBlank()) R.drawable.ic_back else R.drawable.ic_close),
                "",
                modifier = Modifier.size(scale(24.dp)),
                colorFilter = ColorFilter.tint(
                    localTheme.current.fontT1,
                ),
            )
        }
        val selectSize = vm.selectUser.size

        // Mention mode overrides the title, and remove mode replaces it with a count once
        // something is selected. Every other mode keeps vm.title.
        var tip = vm.title
        if (vm.isAlt()) {
            tip = vm.getUiString(R.string.a_group_mention,emptyArray())
        } else if (vm.isRemoveMember()) {
            tip = if (selectSize == 0) {
                LanguageUtils.getUiString(R.string.a_remove_members,emptyArray())
            } else {
                LanguageUtils.getUiString(R.string.a_remove_members_num,arrayOf(selectSize))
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

        // A non-blank rightText is the caller's own label. A blank one means the label is chosen
        // from the mode and the selection count below.
        var rightTip = rightText
        // 确认键
        Box(
            Modifier
                .align(Alignment.CenterEnd)
                .clip(RoundedCornerShape(30.dp))
                .background(localTheme.current.backgroundCell)
                .clickable(
                    enabled = !vm.isRemoveMember() || vm.selectUser.isNotEmpty(),
                    onClick = {
                        onClick()
                    }
                )
                .padding(horizontal = scale(16.dp), vertical = 12.dp)
        ) {
            if (rightTip.isNotBlank()) {
                if(selectSize!=0) {
                    // With 3 selected and rightText "Done", the label reads "3 Done". With none
                    // selected it stays "Done".
                    rightTip = "$selectSize $rightTip"
                }
            } else  {
                // Outside multi-select the label is always the a_multi string, whatever the count.
                if (!vm.isMulti().value) {
                    rightTip = LanguageUtils.getUiString(R.string.a_multi,emptyArray())
                } else if (vm.isAddMember()) {
                    rightTip =
                        if (selectSize != 0) LanguageUtils.getUiString(R.string.a_s_invite,arrayOf(selectSize)) else LanguageUtils.getUiString(R.string.buttons_invite,emptyArray())
                } else if (vm.isRemoveMember() || vm.isSelectMember()) {
                    rightTip =
                        if (selectSize != 0) LanguageUtils.getUiString(R.string.a_s_remove,arrayOf(selectSize)) else LanguageUtils.getUiString(R.string.buttons_remove,emptyArray())
                } else {
                    rightTip =
                        if (selectSize != 0) LanguageUtils.getUiString(R.string.a_s_confirm,arrayOf(selectSize)) else LanguageUtils.getUiString(R.string.buttons_confirm,emptyArray())
                }
            }
            Text(
                text = rightTip,
                color = if(vm.isMulti().value&&selectSize==0)localTheme.current.fontT3 else
                    localTheme.current.zise,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600
            )
        }
    }
}
@Composable
fun SelectBottomView(list: MutableList<GroupUserInfo>, withLimitCount: Boolean = false, clickDel: () -> Unit) {
    // The bar uses the layout direction from settings rather than the one it inherits.
    CompositionLocalProvider(
        LocalLayoutDirection provides SettingManager.layoutDirection.value,
    )
   {
    // An empty list draws no bar at all, so the zero-count branches below are never reached
    // through this check.
    if (list.isEmpty()) return@CompositionLocalProvider
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(localTheme.current.backgroundCell)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // 左边
        val size = list.size
        Box(
            modifier = Modifier
                .height(scale(44.dp))
                .width(scale(120.dp))
                .clip(RoundedCornerShape(30.dp))
                .background(localTheme.current.background)
                .clickable { clickDel() }
                .padding(horizontal = 16.dp)
        ) {
            val noOp = LanguageUtils.getUiString(R.string.a_namen,emptyArray())
            // With withLimitCount the invite label is shown even for zero. Otherwise zero shows
            // a_namen and any other count shows the remove label.
            Text(
                text = if (withLimitCount) LanguageUtils.getUiString(R.string.a_s_invite,arrayOf(size)) else if (size<1) noOp else LanguageUtils.getUiString(R.string.a_s_remove,arrayOf(size)),
                modifier = Modifier.align(Alignment.Center),
                color = if (withLimitCount&&size<1)localTheme.current.fontT3 else if (size<1)localTheme.current.fontT3 else
                    localTheme.current.line,
                textAlign = TextAlign.Center
            )
        }
    }
  }
}
@Composable
fun SelectBottomView01(list: MutableList<GroupUserInfo>, withLimitCount: Boolean = false, clickDel: (GroupUserInfo) -> Unit) {
    CompositionLocalProvider(
        LocalLayoutDirection provides SettingManager.layoutDirection.value,
    )
    {
        if (list.isEmpty()) return@CompositionLocalProvider
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(localTheme.current.backgroundCell)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 左边
            Box(modifier = Modifier
                .background(
                    shape = CircleShape,
                    color = localTheme.current.background
                )
                .clip(CircleShape)
                .clickable {
                    clickDel(list.first())
                }
                .padding(8.dp)
            ){
                // Only the first selected member's avatar is shown, however many are selected.
                ClipAvatar(
                    icon = list.first().icon,
                    name = list.first().name,
                    modifier = Modifier.size(64.dp),
                    isRoundExclude = false,
                    textSize = 16.sp
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = "${stringResource(id =if(list.size==1){R.string.a_member_selected}else{ R.string.a_tab2_02}, list.size)} >",
                modifier = Modifier.clickable {
                    // The text and the avatar both pass the first selected member to clickDel.
                    clickDel(list.first())
                },
                color = localTheme.current.zise,
                fontSize = scale(14.sp),
                textAlign = TextAlign.Center
            )
        }
    }
}
