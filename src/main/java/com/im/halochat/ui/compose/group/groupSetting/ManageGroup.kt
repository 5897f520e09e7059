/*
 * Builds a rounded white card of group management rows whose contents depend on the member type.
 * An owner gets disband and assign-owner rows split by a thin divider, while admin, general and
 * general_tmp members get one leave row. Each row passes its click to the matching callback; all
 * default to no-ops, so unwired rows do nothing when tapped.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.roundedScale

// Lays out the rows for leaving, disbanding and assigning group ownership, chosen by the member type.
@Composable
fun ManageGroup(
    modifier: Modifier = Modifier,
    type: MemberType = MemberType.admin,
    onLeave: () -> Unit = {},
    onDisband: () -> Unit = {},
    onAssign: () -> Unit = {},
) {
    // Padding comes before clip and background, so the white rounded card is inset 14dp on each
    // side.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .clip(RoundedCornerShape(10.dp.roundedScale()))
            .background(localTheme.current.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // No leave row exists for an owner, who can only disband or hand over ownership here; the
        // default type admin shows just the leave row.
        when (type) {
            MemberType.owner -> {
                ManageGroupItem(
                    iconId = R.drawable.icon_group_disband,
                    details = LanguageUtils.getUiString(R.string.a_disband_group),
                    onClick = onDisband
                )
                // A 1dp full-width divider in the theme's fontT2 colour between the two owner
                // rows.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(localTheme.current.fontT2)
                )
                ManageGroupItem(
                    iconId = R.drawable.icon_group_owner,
                    details = LanguageUtils.getUiString(R.string.a_assign_as_group_owner),
                    onClick = onAssign
                )
            }

            // These three types share one branch, so they all see identical content.
            MemberType.admin, MemberType.general, MemberType.general_tmp -> {
                ManageGroupItem(
                    iconId = R.drawable.icon_group_leave,
                    details = LanguageUtils.getUiString(R.string.a_leave_group),
                    onClick = onLeave
                )
            }
        }
    }
}
