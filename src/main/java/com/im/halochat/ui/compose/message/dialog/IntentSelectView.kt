/*
 * Draws a rounded card holding one tappable row and a divider beneath it. Every label comes from
 * the view model through getUiString, and the member count is read from groupMemberNum.value at
 * composition time. A tap is passed straight to the caller's onClickAll, and the composable keeps
 * no state of its own.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel

/**
 * The "all members" row: a gradient badge, the member count and a notice text.
 * Clicking the row calls [onClickAll].
 */
@Composable
fun IntentSelectView(
    vm: SelectGroupMemberViewModel,
    onClickAll: (() -> Unit),
) {
    // Padding comes before background, so the card colour and corners are drawn 14dp in from each
    // side rather than edge to edge.
    Column(
        Modifier
            .padding(start = 14.dp, end = 14.dp)
            .background(
                localTheme.current.backgroundCell,
                RoundedCornerShape(10.dp)
            )
    ) {
        Row(
            modifier = Modifier
                .height(57.dp)
                .fillMaxWidth()
                .clickable {
                    onClickAll.invoke()
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.width(12.dp))
            // A 300dp corner radius is far more than half the 40dp side, and the shape clamps it
            // to half, so the badge renders as a circle.
            Box(
                modifier = Modifier
                    .background(
                        Brush.linearGradient(listOf(Color(0xFF9C65FF), Color(0xFF654BDA))),
                        RoundedCornerShape(300.dp)
                    )
                    .size(40.dp.scale),
                contentAlignment = Alignment.Center
            ) {
                // The badge repeats the chat_all string in white over the purple gradient.
                Text(
                    text = vm.getUiString(R.string.chat_all),
                    color = localTheme.current.white,
                    fontSize = 18.sp.scale
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.wrapContentSize()) {
                // "All" label followed by the group member count
                Text(
                    text = vm.getUiString(R.string.chat_all) + "(" + vm.groupMemberNum.value.toString() + ")",
                    color = localTheme.current.fontColor,
                    fontSize = 14.sp.scale,
                    fontWeight = FontWeight.W500,
                    lineHeight = 15.sp.scale
                )
                // The notice line is set smaller and in the gray font colour so it reads as
                // secondary under the count line.
                Text(
                    text = vm.getUiString(R.string.chat_notifyAllGroupMembersText),
                    color = localTheme.current.fontGrayColor,
                    fontSize = 10.sp.scale,
                    fontWeight = FontWeight.W500,
                    lineHeight = 11.sp.scale
                )
            }
        }
        // The divider sits in the outer Column, outside the clickable Row, so tapping it does not
        // call onClickAll. Its 6dp start padding shifts it in from the card's left edge.
        HorizontalDivider(
            modifier = Modifier.padding(start = 6.dp),
            color = localTheme.current.halo_bg_secondary
        )
    }
}
