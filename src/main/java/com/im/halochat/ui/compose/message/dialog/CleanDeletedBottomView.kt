/*
 * Draws a tappable capsule row with a check icon and a deleted-accounts count label. The check
 * state lives with the caller: a tap only calls onToggle, and the icon changes only when a new
 * checkState is passed back in.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel

// Bottom bar for clearing deleted accounts: a checkmark, the count label, and a tap that toggles it.
// A checkState of 2 means checked.
@Composable
fun CleanDeletedBottomView(
    deletedCount: Int,
    checkState: Int,
    modifier: Modifier,
    groupVm: SelectGroupMemberViewModel,
    onToggle: () -> Unit,
) {
    // The padding is chained after the caller's modifier, so it sits inside any size or placement
    // the caller sets.
    Box(modifier.padding(horizontal = 14.dp, vertical = 20.dp), Alignment.TopStart) {
        // The 100.dp corner radius is larger than half the row height, so the ends come out fully
        // round. The click handler comes before the inner horizontal padding, so the padded edges
        // are tappable too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(42.dp.scale())
                .background(LocalTheme.current.white, RoundedCornerShape(100.dp))
                .clickable { onToggle() }
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Any checkState other than 2, such as 0 or 1, shows the unselected icon. The icon has
            // no content description because the text label carries the meaning.
            Image(
                painter = painterResource(if (checkState == 2) R.drawable.ic_check_select else R.drawable.ic_group_unselect),
                contentDescription = null,
                modifier = Modifier.size(20.dp.scale())
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Counts above 99 are passed as the String "99+" and smaller ones as an Int, so 150
            // shows "99+" and 42 shows 42. The string resource's placeholder must accept both
            // types.
            Text(
                text = LanguageUtils.getUiString(
                    R.string.a_clean_deleted_accounts_num,
                    *arrayOf<Any>(if (deletedCount > 99) "99+" else deletedCount)
                ),
                color = LocalTheme.current.fontT1,
                fontSize = 16.sp.scale(),
                fontWeight = FontWeight.W500
            )
        }
    }
}
