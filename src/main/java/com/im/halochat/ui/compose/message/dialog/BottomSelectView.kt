/*
 * Draws the select-all bar for the group member selection dialog as a stateless composable. It
 * shows nothing unless show is true, picks its checkbox icon from selectAll, and on tap passes the
 * inverted value to onClick. The caller owns the selection and must pass the new selectAll back in
 * for the icon to change. The label text is fetched through groupVm. Sizes wrapped in scale()
 * follow the app's scaling, while the paddings stay fixed.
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
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel

// Bottom bar of the group member selection dialog: a tappable select-all row
// that reports the toggled selection state through onClick.
@Composable
fun BottomSelectView(
    show: Boolean,
    selectAll: Boolean,
    modifier: Modifier,
    groupVm: SelectGroupMemberViewModel,
    onClick: (Boolean) -> Unit
) {
    // When hidden, nothing is composed, so the outer padding takes no space either.
    if (show.not()) return
    Box(
        modifier = modifier
            .padding(vertical = 20.dp, horizontal = 14.dp)
    ) {
        // Modifier order decides the tap target. The background and clickable come before the
        // 16.dp inner padding, so the whole 48.dp-tall white pill, padding included, responds to
        // taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp.scale())
                .background(
                    color = LocalTheme.current.white,
                    shape = RoundedCornerShape(100.dp)
                )
                .clickable {
                    // Reports the requested state, not a new one: the icon only changes once the
                    // caller passes the updated selectAll back in.
                    onClick(selectAll.not())
                }
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With selectAll true the checked icon shows, otherwise the unselected one. The empty
            // contentDescription gives the icon no spoken label.
            Image(
                painter = painterResource(
                    id = if (selectAll) {
                        R.drawable.ic_check_select
                    } else {
                        R.drawable.ic_group_unselect
                    }
                ),
                contentDescription = "",
                modifier = Modifier.size(24.dp.scale())
            )
            // This 10.dp gap is not scaled, unlike the icon and text beside it.
            Spacer(modifier = Modifier.width(10.dp))
            // The label is looked up through the view model on each recomposition.
            val title = groupVm.getUiString(R.string.filter_selectAll)
            Text(
                text = title,
                color = LocalTheme.current.fontT1,
                fontSize = 16.sp.scale(),
                fontWeight = FontWeight.W500
            )
        }
    }
}
