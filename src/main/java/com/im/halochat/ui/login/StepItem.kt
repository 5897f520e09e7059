/*
 * Draws one row of a vertical step timeline. The left column holds a 16dp status icon chosen by
 * the step's state and, unless the row is last, a connector line down to the next row. The right
 * area holds the title coloured by state, a tappable description shown only for failed steps, and
 * any trailing content the caller supplies. The caller passes each row's position and the index of
 * the step in progress, and comparing the two picks the connector style. Taps on the description
 * pass through ClickUtils throttling before onclickDesc runs.
 */
package com.im.halochat.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.CustomCircularProgressIndicator
import com.im.halochat.ui.compose.common.DashedLine
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.login.viewmodel.Step
import com.im.halochat.ui.login.viewmodel.StepState
import com.im.halochat.utils.ClickUtils

/**
 * The step's own state picks the icon and colours, while index against inProgressIndex picks only
 * the connector, so the two agree only if the caller keeps its states and inProgressIndex
 * consistent.
 */
@Composable
fun StepItem(
    step: Step,
    isLast: Boolean,
    index: Int,
    inProgressIndex: Int,
    // 添加可选的额外View参数，默认为空
    extraView: @Composable RowScope.() -> Unit = {},
    onclickDesc: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val theme = localTheme.current
        // This when is an expression over every StepState value, so adding a new state requires a
        // new branch here.
        val fontColor = when (step.state) {
            StepState.SUCCESS -> theme.fontT1
            StepState.IN_PROGRESS -> theme.green
            StepState.FAILED -> theme.fontRed
            StepState.PENDING -> theme.lightGray
        }

        // The column's width comes from the 16dp icon slot, and its centred alignment places the
        // 1dp connector under the middle of the icon.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when (step.state) {
                StepState.IN_PROGRESS -> {
                    CustomCircularProgressIndicator(
                        imageRes = R.drawable.icon_progress,
                        modifier = Modifier.size(16.dp)
                    )

                }
                StepState.SUCCESS -> {
                    Image(
                        painter = painterResource(id = R.drawable.icon_wallet_succeed),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                }
                StepState.FAILED -> {
                    Image(
                        painter = painterResource(id = R.drawable.icon_fail),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                }
                // The 4dp dot sits inside a 16dp box so pending rows keep the same column width as
                // the other states and their connectors stay lined up.
                StepState.PENDING -> {
                    Box(
                        modifier = Modifier.size(16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(4.dp)
                                .background(
                                    color = theme.lightGray,
                                    shape = CircleShape,
                                )
                        )
                    }
                }
            }
            // The last row draws no connector because no step follows it.
            if (!isLast) {
                // For example, with inProgressIndex 2, rows 0 and 1 get a solid green line and
                // rows 2 onward get a dashed one, so the segment leaving the active step is
                // already dashed.
                if (index < inProgressIndex) {
                    // 第一种情况：i < inProgressIndex，显示正常分隔线
                    Divider(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .height(36.dp)
                            .width(1.dp),
                        color = theme.green
                    )
                } else {
                    // 第二种情况：i >= inProgressIndex，显示虚线
                    DashedLine(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .height(36.dp)
                            .width(1.dp),
                        thickness = 6f,   // 虚线线宽
                        dashLength = 6f,    // 虚线段长度
                        gapLength = 2f      // 虚线段间距
                    )
                }
            }
        }
        // weight(1f) gives this area all the width left after the icon column, and the inner
        // weighted column then leaves extraView only its own measured width at the far end.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            color = fontColor
                        ),
                        text = step.title
                    )
                }

                Spacer(modifier = Modifier.height(3.dp))
                // The description appears only when it is non-null, not blank and the step has
                // FAILED, so in every other case there is no text and no click target under the
                // title.
                step.desc?.takeIf { it.isNotBlank() && step.state == StepState.FAILED }
                    ?.let { desc ->
                        val onClick = remember(onclickDesc) {
                            {
                                // Taps that ClickUtils.isFastClick reports as too rapid are
                                // dropped, so bursts of taps do not call onclickDesc repeatedly.
                                if (!ClickUtils.isFastClick()) onclickDesc()
                            }
                        }
                        // The dialog code changes only the styling: codes 11 and 13 are
                        // underlined, but the click handler is attached for every code.
                        val decoration = if (step.dialogCode == 11 || step.dialogCode == 13) {
                            TextDecoration.Underline
                        } else {
                            TextDecoration.None
                        }
                        Text(
                            modifier = Modifier.notIndicationClick(
                                onClick = onClick
                            ),
                            style = TextStyle(
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium,
                                color = theme.fontRed,
                                textDecoration = decoration
                            ),
                            text = desc
                        )
                    }
            }

            // 这里添加的额外view，放在最后面
            extraView()
        }
    }

}
