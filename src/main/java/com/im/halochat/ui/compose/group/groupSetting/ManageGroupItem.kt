/*
 * Draws one full-width, 48dp-tall row with an icon and red bold label, both centred, which gives
 * haptic feedback and then runs the caller's click action.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * With no arguments the row shows the leave-group icon and text and does nothing when tapped, so
 * callers override these for other actions.
 */
@Composable
fun ManageGroupItem(
    modifier: Modifier = Modifier,
    iconId: Int = R.drawable.icon_group_leave,
    details: String = "Leave Group",
    onClick: () -> Unit = {}
) {
    // The haptic handle is read here because CompositionLocal values can only be read during
    // composition, not inside the click lambda.
    val haptic = LocalHapticFeedback.current
    // Only the height goes through scale, while the icon size and spacer stay in plain dp.
    Row(
        modifier
            .fillMaxWidth()
            .height(scale(48.dp))
            .background(LocalTheme.current.white)
            .clickable {
                // Feedback is issued before the callback runs.
                haptic.performHapticFeedback(HapticFeedbackType.Confirm)
                onClick()
            },
        Arrangement.Center,
        Alignment.CenterVertically,
    ) {
        // The image has an empty content description, so only the label text describes the row.
        Image(
            painterResource(iconId),
            "",
            Modifier.size(15.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            details,
            style = TextStyle(
                color = LocalTheme.current.fontRed,
                fontSize = 14.sp,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center,
            )
        )
    }
}
