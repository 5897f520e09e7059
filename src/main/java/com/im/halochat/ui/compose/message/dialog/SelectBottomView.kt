/*
 * Draws two bottom bars for the member selection dialog that sum up the current selection. Each
 * runs under the layout direction taken from SettingManager and draws nothing when the list is
 * empty. SelectBottomView shows one pill button whose label carries the count and calls clickDel
 * with no argument. SelectBottomView01 shows the first selected member's avatar beside a count
 * label and hands that member to clickDel. Both read list.size during composition, so the text
 * reflects the list as it stood then.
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

/**
 * Bar with a single pill button. Its label and colour come from list.size and withLimitCount, and
 * a tap reports no member, only that the button was pressed.
 */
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
    // The background is set before the padding, so the cell colour also fills the 16.dp and 8.dp
    // margins around the button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(localTheme.current.backgroundCell)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // 左边
        val size = list.size
        // The pill has a fixed scaled size of 120 by 44. clip comes before background and
        // clickable, so both the fill and the touch feedback follow the 30.dp rounded corners.
        Box(
            modifier = Modifier
                .height(scale(44.dp))
                .width(scale(120.dp))
                .clip(RoundedCornerShape(30.dp))
                .background(localTheme.current.background)
                .clickable { clickDel() }
                .padding(horizontal = 16.dp)
        ) {
            // For a size of 3, the label is a_s_remove formatted with 3. With withLimitCount it is
            // a_s_invite formatted with 3 instead. noOp is fetched with an empty argument array.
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
/**
 * Variant whose clickDel receives a member. Both of its tap targets pass list.first().
 */
@Composable
fun SelectBottomView01(list: MutableList<GroupUserInfo>, withLimitCount: Boolean = false, clickDel: (GroupUserInfo) -> Unit) {
    // Uses the same settings-driven layout direction as SelectBottomView, so both bars mirror the
    // same way.
    CompositionLocalProvider(
        LocalLayoutDirection provides SettingManager.layoutDirection.value,
    )
    {
        // Returning here also keeps the list.first() calls below from throwing on an empty list.
        if (list.isEmpty()) return@CompositionLocalProvider
        // Vertical centring lines the count text up with the taller avatar circle.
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
                    // padding comes after clickable, so the 8.dp ring around the avatar also
                    // accepts taps.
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
            // Exactly one selected member uses a_member_selected, and any other count uses
            // a_tab2_02. The count is passed as the format argument and " >" is appended, so 4
            // members give the a_tab2_02 text for 4 followed by " >".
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
