/*
 * Draws a static information panel about the security code, with rounded top corners and square
 * bottom corners, a circular close button at the top left, a centred illustration, and two
 * bulleted sections. Each section shows a title, a body text and a note, all read through
 * LanguageUtils.getUiString. Every size goes through the scale or roundedScale extensions, so a
 * change to one value should be made the same way. The panel holds no state of its own: the only
 * interaction is the close tap, which is passed to the caller through onClose.
 */
package com.im.halochat.ui.login

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.px2dp
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

/**
 * The caller decides when this panel is shown and removed; onClose is only invoked and does
 * nothing here by itself. context is used only to convert the navigation-bar inset from pixels
 * with px2dp.
 */
@Composable
fun SecurityCodeDescriptionDialogContent(context: Context, onClose: () -> Unit) {
    // The theme supplies every colour: halo_bg_secondary_80 for the panel, white for the close
    // circle, fontT1 for titles, body text and bullets, and fontT5 for the notes.
    val theme = LocalTheme.current
    // WindowInsets.getBottom needs a Density and returns pixels. The result is then passed through
    // px2dp and wrapped again with .dp for the bottom padding.
    val density = LocalDensity.current
    // Keep the content above the system navigation bar
    val navigationHeight = WindowInsets.navigationBars.getBottom(density).px2dp(context)

    // Modifier order matters here. clip comes before background, so the 24dp top corners cut the
    // fill. padding comes after background, so the strip above the navigation bar is painted in
    // the panel colour instead of being left uncovered.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = 24.dp.roundedScale(),
                    topEnd = 24.dp.roundedScale(),
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .background(theme.halo_bg_secondary_80)
            .padding(bottom = navigationHeight.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // 关闭按钮区域
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp.scale(), start = 16.dp.scale(), end = 16.dp.scale()),
            contentAlignment = Alignment.TopStart
        ) {
            // 关闭按钮 - 圆形
            Box(
                modifier = Modifier
                    .size(36.dp.scale())
                    .clip(CircleShape)
                    .background(theme.white)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center
            ) {
                // X 图标
                Image(
                    painter = painterResource(R.drawable.icon_close_gray),
                    contentDescription = "Close",
                    modifier = Modifier.size(24.dp.scale())
                )
            }
        }

        // 图标区域
        Image(
            painter = painterResource(R.drawable.ic_sec_code_tip),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(140.dp.scale()),
            contentScale = ContentScale.Fit
        )

        // This is the fixed gap between the illustration and the first bullet section. The two
        // Rows below add no vertical padding of their own.
        Spacer(modifier = Modifier.height(16.dp.scale()))

        // 内容区域 - 两个部分
        // 第一部分
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp.scale(), vertical = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 圆点
            Box(
                modifier = Modifier
                    .padding(top = 8.dp.scale(), end = 12.dp.scale())
                    .size(6.dp.scale())
                    .clip(CircleShape)
                    .background(theme.fontT1)
            )

            // 标题和描述
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This is the first section title. Each bullet is a 6dp dot with an 8dp top offset
                // in a Top-aligned Row, so it lines up with the first line of this title rather
                // than the centre of the column. The 12dp bottom padding separates the title from
                // the body text.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_security_code_des_title0),
                    modifier = Modifier.padding(bottom = 12.dp.scale()),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 20.sp.scale(),
                        fontWeight = FontWeight.W700,
                    )
                )

                // This is the body text, with a 22sp line height over a 16sp font. The 8dp bottom
                // padding is the gap above the note.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_security_code_des_content0),
                    modifier = Modifier
                        .padding(
                            bottom = 8.dp.scale()
                        ),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 16.sp.scale(),
                        fontWeight = FontWeight.Medium,
                        lineHeight = 22.sp.scale()
                    ),
                )

                // The note's 32dp bottom padding is the only spacing between the two sections.
                // Removing it would place the second bullet directly under this text.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_security_code_des_note0),
                    modifier = Modifier
                        .padding(
                            bottom = 32.dp.scale()
                        ),
                    style = TextStyle(
                        color = theme.fontT5,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 18.sp.scale()
                    )
                )
            }
        }

        // 第二部分
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp.scale(), vertical = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 圆点
            Box(
                modifier = Modifier
                    .padding(top = 8.dp.scale(), end = 12.dp.scale())
                    .size(6.dp.scale())
                    .clip(CircleShape)
                    .background(theme.fontT1)
            )

            // 标题和描述
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The second section repeats the first with the strings ending in 1. The styling
                // is duplicated rather than shared, so a style change has to be made in both
                // blocks.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_security_code_des_title1),
                    modifier = Modifier.padding(bottom = 12.dp.scale()),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 20.sp.scale(),
                        fontWeight = FontWeight.W700,
                    )
                )

                Text(
                    text = LanguageUtils.getUiString(R.string.a_security_code_des_content1),
                    modifier = Modifier
                        .padding(
                            bottom = 8.dp.scale()
                        ),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 16.sp.scale(),
                        fontWeight = FontWeight.Medium,
                        lineHeight = 22.sp.scale()
                    )
                )

                // Unlike the first note, this one has no bottom padding. The space below it comes
                // entirely from the final Spacer.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_security_code_des_note1),
                    style = TextStyle(
                        color = theme.fontT5,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 18.sp.scale()
                    )
                )
            }
        }

        // This bottom gap sits inside the Column's navigation-bar padding, so the total empty
        // space under the last note is this scaled 16dp plus the inset.
        Spacer(modifier = Modifier.height(16.dp.scale()))
    }
}
