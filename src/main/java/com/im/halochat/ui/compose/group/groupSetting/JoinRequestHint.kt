/*
 * Renders a tappable group-settings row that points the user to pending join requests: a localized
 * label, the request count in parentheses, and a forward arrow at the far end. The caller supplies
 * the count and the tap action. A private helper opens the photo viewer with the group's avatar.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.im.halochat.R
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations

/**
 * Passes the group avatar under the key "data"; when groupData is null, the value handed to
 * pushWithObject is null.
 */
private fun groupTitleLambda(navController: NavController, viewModel: GroupSettingsViewModel) {
    navController.pushWithObject(Destinations.ViewPhotoScreen.route, "data", viewModel.groupData?.avatar)
}

/**
 * The caller owns both the count and what a tap does, since onClick fires for a tap anywhere on
 * the row.
 */
@Composable
fun JoinRequestHint(modifier: Modifier = Modifier, count: Int, onClick: () -> Unit) {
    // Nothing is shown while there are no pending requests
    if (count <= 0) return
    // clickable comes before padding, so the 16 dp by 12 dp padding area also responds to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label and count are grouped so that SpaceBetween places this block at the start and
        // the arrow at the end.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = LanguageUtils.getUiStringCommon(R.string.a_join_request_hint),
                style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = 15.sp.scale(),
                    fontWeight = FontWeight.W500
                )
            )
            Spacer(modifier = Modifier.width(6.dp))
            // For example, a count of 3 shows "(3)", in a heavier weight (W600) than the label
            // (W500).
            Text(
                text = "($count)",
                style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = 15.sp.scale(),
                    fontWeight = FontWeight.W600
                )
            )
        }
        // The arrow is only decorative, so it has no content description.
        Image(
            painter = painterResource(R.drawable.ic_add_arrow_forward),
            contentDescription = null,
            modifier = Modifier
                .width(6.dp)
                .height(10.dp)
        )
    }
}
