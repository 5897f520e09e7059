package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.R
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.utils.formatWithThousandsSeparator

/**
 * Lays out the transfer status column: the status orb, the title, the amount card, the info card
 * and, only in the Send state, the Cancel and Confirm buttons. Every size passes through scale or
 * roundedScale except the 4.dp gap and the button height and font size.
 */
@Composable
fun ColumnScope.transferContentLambda10(
    color: Color,
    titleText: String,
    index: Int,
    status: State<TransferStatus>,
    theme: AppThemeState,
    amount: String,
    subText: String,
    primary: String,
    model: TransferStatusViewModel,
    state2: State<*>,
    secondary: String,
    tertiary: String,
    state3: State<*>,
    label1: String,
    label2: String,
    label3: String,
    controller: NavController,
    state4: State<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(scale(20.dp), 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 顶部图标
        Spacer(Modifier.height(scale(30.dp)))
        // Keyed on color, so a colour change cross-fades the orb over 200ms. The orb is tinted
        // with the animated value, so the outgoing orb keeps its old colour while it fades.
        AnimatedContent(
            targetState = color,
            transitionSpec = {
                fadeIn(tween(200)) togetherWith fadeOut(tween(200))
            }
        ) {
            // Index 0 always shows the compass orb and ignores the colour entirely.
            if (index == 0) {
                HaloCompassOrb(
                    size = scale(80.dp)
                )
            } else {
                AnimatedCrossOrb(
                    size = scale(80.dp),        // 总尺寸
                    baseColor = it, // 基础颜色
                    shineColor = it,             // 流光高亮
                    shadowColor = it             // 外环阴影色
                )
            }
        }
        Spacer(Modifier.height(scale(16.dp)))

        // 标题
        AnimatedContent(targetState = titleText,
            transitionSpec = {

                (scaleIn(
                    initialScale = 0.3f,
                    animationSpec = tween(500, easing = EaseOutCubic)
                ) + fadeIn(
                    animationSpec = tween(500)  // 500ms 淡入
                )) togetherWith (

                        fadeOut(
                            animationSpec = tween(200)
                        ))
            }) {
            // The new title scales in from 30% with EaseOutCubic over 500ms while the old one
            // fades out in 200ms.
            Text(
                text = it,
                color = theme.fontT1,
                fontSize = scale(24.sp),
                fontWeight = FontWeight(700)
            )
        }
        Spacer(Modifier.height(scale(36.dp)))

        // 金额卡片
            var uiState = transferContentLambda0(status)
            // Keyed on the value derived from status. The card body never reads currentUiState, so
            // a status change re-fades the same amount and subText over 400ms.
            AnimatedContent(
                targetState = uiState,
                transitionSpec = {
                    fadeIn(animationSpec = tween(400)) togetherWith fadeOut(
                        animationSpec = tween(400)
                    )
                }
            ) { currentUiState ->
                Surface(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(roundedScale(20.dp)),
                    color = theme.cardBackground
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(scale(16.dp), scale(16.dp)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The amount always gets a leading minus sign, because this screen
                            // shows only outgoing transfers.
                            Text(
                                "-${amount.formatWithThousandsSeparator()}",
                                color = theme.fontT1,
                                fontSize = scale(24.sp),
                                fontWeight = FontWeight.W700
                            )
                            // This gap stays in place even when subText is blank.
                            Spacer(Modifier.width(4.dp))
                            if (subText.isNotBlank()) Text(
                                subText,
                                color = theme.fontT3,
                                fontSize = scale(24.sp),
                                fontWeight = FontWeight.W700,
                            )
                        }
                    }
                }
            }
        Spacer(Modifier.height(scale(16.dp)))

        // 信息卡片
        var uiState1 = transferContentLambda0(status)
        // tween(700, 200) waits 200ms and then fades in over 700ms, so this card settles after the
        // 400ms amount card.
        AnimatedContent(
            targetState = uiState1,
            transitionSpec = {
                fadeIn(animationSpec = tween(700,200)) togetherWith fadeOut(
                    animationSpec = tween(400)
                )
            }
        ) { currentUiState ->
            Surface(
                modifier = Modifier
                    .fillMaxWidth(),
                shape = RoundedCornerShape(roundedScale(20.dp)),
                color = theme.cardBackground
            ) {
                transferContentLambda10_0_6_0(
                    primary,
                    model,
                    state2,
                    theme,
                    secondary,
                    tertiary,
                    state3,
                    label1,
                    label2,
                    status,
                    label3,
                    controller
                )
            }
        }
        // The weight pushes whatever follows to the bottom of the screen. Without it, the buttons
        // would sit directly under the info card.
        Spacer(Modifier.weight(1f))
        // Only Send gets action buttons. The other states reserve 12dp, which gives a 24dp bottom
        // gap together with the final spacer.
        when (transferContentLambda0(status)) {
            is TransferStatus.Send -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(scale(16.dp)),
                    verticalAlignment = Alignment.Top
                ) {
                    val s = LanguageUtils.getUiString(R.string.a_cancel)
                    // While state4 is true, Cancel is drawn dimmed, with a translucent background
                    // and text at 40% alpha.
                    PillButton(
                        text = s,
                        modifier = Modifier.weight(1f),
                        bgColors = listOf(if (transferContentLambda4(state4)) theme.background.copy(alpha = 0.7f) else theme.cardBackground),
                        textColor = if (transferContentLambda4(state4)) theme.fontT1.copy(alpha = 0.4f) else theme.fontT1,
                        height = 28.dp,
                        fontSize = 16.sp
                    ) {
                        transferContentLambda10_0_7_0_0(controller, state4)
                    }
                    val s1 = LanguageUtils.getUiString(R.string.buttons_confirm)
                    // Confirm shows its loading indicator from the same state4 that dims Cancel.
                    // Both buttons weigh 1f, so they split the row equally.
                    PillButton(
                        text = s1,
                        modifier = Modifier.weight(1f),
                        bgColors = listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF)),
                        textColor = theme.white,
                        height = 28.dp,
                        fontSize = 16.sp,
                        isLoading = transferContentLambda4(state4)
                    ) {
                        model.confirm()
                    }
                }
            }

            is TransferStatus.Pending -> {
                Spacer(Modifier.height(scale(12.dp)))
            }

            is TransferStatus.Success -> {
                Spacer(Modifier.height(scale(12.dp)))
            }

            is TransferStatus.Failed -> {
                Spacer(Modifier.height(scale(12.dp)))
            }
        }
        Spacer(Modifier.height(scale(12.dp)))
    }
}
