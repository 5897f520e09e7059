/*
 * Renders a stateless confirmation sheet for blocking a user: a title naming the user, an
 * explanation, a report toggle and three stacked actions (block, block and delete, cancel). The
 * report flag is owned by the caller, passed in as isReportChecked and changed only through
 * onReportCheckedChange, so this composable keeps no state of its own beyond an interaction
 * source. The buttons differ in how they dismiss: Block calls onDismissRequest and then onBlock,
 * Block and Delete calls only onBlockAndDelete, and Cancel calls only onDismissRequest. Most sizes
 * go through scale, while a few spacers use fixed dp values.
 */
package com.im.halochat.ui.compose.chat.dialog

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

@Composable
fun BlockUserBottomContent(
    userName: String,
    isReportChecked: Boolean,
    onReportCheckedChange: (Boolean) -> Unit,
    onDismissRequest: () -> Unit,
    onBlock: () -> Unit,
    onBlockAndDelete: () -> Unit
) {
    val theme = LocalTheme.current
    // Remembered so the same interaction source is reused across recompositions; it is used only
    // by the ripple-free click on the outer column.
    val interactionSource = remember { MutableInteractionSource() }

    // The background is applied before the padding, so the white rounded fill spans the full
    // width, and the 14dp side and 16dp bottom insets only move the content inward.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = theme.white,
                shape = RoundedCornerShape(34.dp)
            )
            .padding(horizontal = 14.dp)
            .padding(bottom = 16.dp)
            // Swallows taps on the sheet itself without a ripple
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(scale(20.dp)))

        // The user name is passed as a format argument to the title string, and maxLines = 1 with
        // ellipsis cuts a long name on a single line instead of wrapping it.
        Text(
            text = LanguageUtils.getUiString(R.string.a_block_user_title, userName),
            modifier = Modifier.padding(horizontal = 24.dp),
            color = theme.fontT1,
            fontSize = scale(18.sp),
            fontWeight = FontWeight.W700,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Spacer(Modifier.height(scale(8.dp)))

        // This text has no line limit, so a long translation wraps and makes the sheet taller.
        Text(
            text = LanguageUtils.getUiString(R.string.a_block_user_desc),
            modifier = Modifier.padding(horizontal = 24.dp),
            color = theme.fontT1,
            fontSize = scale(13.sp),
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(scale(20.dp)))

        // This rounded inner panel groups the report row; the action buttons below use the same
        // background colour and 26dp corner radius.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = theme.background,
                    shape = RoundedCornerShape(26.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the labels all the width the switch does not use, so long text
                // wraps here instead of pushing the fixed 40 by 26 switch out of the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_report_this_user),
                        color = theme.fontT1,
                        fontSize = scale(16.sp),
                        fontWeight = FontWeight.W500
                    )

                    // This gap is a fixed 2dp rather than a scaled value, so it stays the same
                    // size when scale changes the text around it.
                    Spacer(Modifier.height(2.dp))

                    Text(
                        text = LanguageUtils.getUiString(R.string.a_report_user_desc),
                        color = theme.fontT5,
                        fontSize = scale(12.sp),
                        fontWeight = FontWeight.W500
                    )
                }

                Spacer(Modifier.width(12.dp))

                // The caller's value and callback are passed straight through, so the checked
                // state shown here is whatever the caller holds at each recomposition.
                CustomSwitch(
                    isReportChecked,
                    onReportCheckedChange,
                    modifier = Modifier.size(scale(40.dp), scale(26.dp)),
                    thumbColor = theme.zise,
                    uncheckedColor = theme.chatDivider
                )
            }
        }

        Spacer(Modifier.height(20.dp))

        // Clickable comes before the vertical padding, so the tap target covers the whole rounded
        // button, including its 14dp top and bottom padding, not just the label.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = theme.background, shape = RoundedCornerShape(26.dp)
                )
                .clickable {
                    // The dismiss request is sent before onBlock, so the caller sees the sheet
                    // close first and the block action second.
                    onDismissRequest()
                    onBlock()
                }
                .padding(vertical = scale(14.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_block),
                color = theme.fontRed,
                fontSize = scale(17.sp),
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )
        }

        Spacer(Modifier.height(12.dp))

        // Unlike Block, this button does not call onDismissRequest, so closing the sheet after
        // block and delete is left to the onBlockAndDelete handler.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = theme.background, shape = RoundedCornerShape(26.dp)
                )
                .clickable { onBlockAndDelete() }
                .padding(vertical = scale(14.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_block_and_delete),
                color = theme.fontRed,
                fontSize = scale(17.sp),
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )
        }

        Spacer(Modifier.height(8.dp))

        // Cancel only requests dismissal and calls neither block callback, so the report toggle's
        // value is not acted on here.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = theme.background, shape = RoundedCornerShape(26.dp)
                )
                .clickable { onDismissRequest() }
                .padding(vertical = scale(14.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_cancel),
                color = theme.fontT1,
                fontSize = scale(17.sp),
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )
        }

        // This bottom spacer adds to the outer column's 16dp bottom padding, which leaves extra
        // space below the Cancel button.
        Spacer(Modifier.height(16.dp))
    }
}
