/*
 * Draws the two kinds of entry in the row of selected members: an avatar chip for a live member
 * and a text pill counting deleted accounts. Both are stateless and keep a 10dp gap at their end
 * so entries placed side by side stay apart. Removal is handled entirely by the caller through
 * onRemove.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.UserUtils

// One chip of the selected-member row: the member's avatar; a tap removes it from the selection.
@Composable
fun SelectedUserItem(info: GroupMemberInfo, onRemove: () -> Unit) {
    // The end padding comes before clickable, so the 10dp gap beside the chip does not respond to
    // taps.
    Box(
        modifier = Modifier
            .padding(end = 10.dp)
            .clickable { onRemove() }
    ) {
        // The display name and member state go into the avatar source along with the avatar and
        // its colour.
        HaloImageView(
            modifier = Modifier.size(32.dp.scale()),
            source = ImageSource.Avatar(info.avatar, info.avatar_color, UserUtils.getDisPlayName(info), state = info.state)
        )
    }
}

// Deleted accounts in the selection are shown as one tag with their count.
@Composable
fun DeletedUserTag(count: Int) {
    // The background sits between the two paddings, so the 10dp gap stays outside the rounded pill
    // and the 10/6dp inset stays inside it.
    Box(
        modifier = Modifier
            .padding(end = 10.dp)
            .background(LocalTheme.current.background, RoundedCornerShape(16.dp))
            .padding(horizontal = 10.dp, vertical = 6.dp)
    ) {
        // The placeholder gets the string "99+" for counts above 99 and the Int otherwise. For
        // example, 150 shows "99+" and 42 shows 42.
        Text(
            text = LanguageUtils.getUiString(R.string.a_clean_deleted_accounts_num, if (count > 99) "99+" else count),
            color = LocalTheme.current.fontT1,
            fontSize = 12.sp.scale()
        )
    }
}
