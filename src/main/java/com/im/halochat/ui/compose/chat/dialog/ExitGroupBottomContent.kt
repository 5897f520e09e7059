/*
 * Draws the body of a bottom sheet for leaving a group chat. It shows a title, a card with a
 * report toggle, and a card with two actions: exit, and exit and delete the chat. The component
 * keeps no state of its own. The toggle shows isReportChecked and sends changes through
 * onReportCheckedChange, so the caller must store the value and recompose. A tap outside the sheet
 * card calls onDismissRequest. Each action row calls onDismissRequest first and then its own
 * callback, so the caller's dismiss always runs before the exit or delete handler.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

/**
 * 底部弹窗 -- 退出群聊
 */
@Composable
fun ExitGroupBottomContent(
    isReportChecked: Boolean,
    onReportCheckedChange: (Boolean) -> Unit,
    onDismissRequest: () -> Unit,
    onExitGroup: () -> Unit,
    onExitAndDeleteChat: () -> Unit,
) {
    // Supplies the text, switch and divider colours used below; the sheet and card backgrounds are
    // fixed colours instead.
    val state = LocalTheme.current
    // The Box fills the width and pins the card to the bottom. Its tap handler turns taps on the
    // area around the card into a dismiss.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .padding(bottom = 16.dp)
            .notIndicationClick {
                // Runs only for taps that the inner card does not consume.
                onDismissRequest()
            },
        contentAlignment = Alignment.BottomCenter
    ) {
        // The clickable with no indication and an empty onClick consumes taps inside the card, so
        // they never reach the outer Box's dismiss handler. Without it, tapping the title or the
        // gaps between cards would close the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color(0xFFF5F5F5), RoundedCornerShape(34.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top and title gaps go through scale, while the gap before the action card is a raw
            // 20dp, so these spacings can drift apart at other scales.
            Spacer(modifier = Modifier.height(scale(20.dp)))
            Text(
                text = LanguageUtils.getUiString(R.string.a_exit_group_title),
                color = state.fontT1,
                fontSize = scale(18.sp),
                fontWeight = FontWeight.W700,
            )
            Spacer(modifier = Modifier.height(scale(20.dp)))
            // White inner card with 26dp corners on the grey sheet's 34dp corners, framing the
            // single report row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(26.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 举报这个群组的行
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text column all the width left after the 12dp spacer
                    // and the 40x26 switch. Long descriptions therefore wrap instead of pushing
                    // the switch out of the row.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Label and description use different theme colours, fontT1 and fontT5, to
                        // rank the two lines.
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_report_this_group),
                            color = state.fontT1,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.Medium,
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_report_group_desc),
                            color = state.fontT5,
                            fontSize = scale(12.sp),
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // The value and change callback are forwarded unchanged, so the switch only
                    // moves when the caller updates isReportChecked. The two theme colours after
                    // the named modifier are passed by position, so their order must match
                    // CustomSwitch's parameter order.
                    CustomSwitch(
                        isReportChecked,
                        onReportCheckedChange,
                        modifier = Modifier.size(scale(40.dp), scale(26.dp)),
                        state.zise,
                        state.chatDivider
                    )
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // Second white card holding the two destructive actions, split by a thin divider.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(26.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 退出群聊
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            onClick = {
                                onDismissRequest.invoke()
                                onExitGroup.invoke()
                            }
                        )
                        .padding(horizontal = scale(16.dp), vertical = scale(14.dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // clickable comes before padding on this row, so the whole padded row, not
                    // just the icon and text, is the tap target. The icon has no content
                    // description, so accessibility services announce only the label.
                    Image(
                        painter = painterResource(com.im.halochat.R.drawable.icon_operate_reprot_card),
                        contentDescription = null,
                        modifier = Modifier.size(scale(24.dp))
                    )
                    Spacer(modifier = Modifier.width(scale(10.dp)))
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_exit_group),
                        color = state.fontT1,
                        fontSize = scale(14.sp),
                        fontWeight = FontWeight.Medium,
                    )
                }
                // A 0.8dp line inset 16dp on each side separates the two action rows without
                // touching the card's rounded edges.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(0.8.dp)
                        .background(state.chatDivider)
                )
                // 退出群聊并删除聊天
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            onClick = {
                                onDismissRequest.invoke()
                                onExitAndDeleteChat.invoke()
                            }
                        )
                        .padding(horizontal = scale(16.dp), vertical = scale(14.dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Same layout as the exit row: 24dp icon, 10dp gap, label. The spacing changes
                    // only if both rows are edited together.
                    Image(
                        painter = painterResource(com.im.halochat.R.drawable.ic_del),
                        contentDescription = null,
                        modifier = Modifier.size(scale(24.dp))
                    )
                    Spacer(modifier = Modifier.width(scale(10.dp)))
                    // fontRed sets this label apart from the plain exit action, because it also
                    // deletes the chat.
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_exit_and_delete_chat),
                        color = state.fontRed,
                        fontSize = scale(14.sp),
                        fontWeight = FontWeight.Medium,
                    )
                }
                // Extra 16dp under the last row's own 14dp vertical padding, placed inside the
                // white card so it sits above the card's bottom curve.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
