/*
 * Shows a three-step backup guide as a sheet whose page, step circles and bar indicators all
 * follow one caller-owned PagerState. Swiping the pager changes state.currentPage, which recolours
 * both indicator rows and switches the bottom link on the next recomposition. Tapping a step
 * circle scrolls the pager through the caller's CoroutineScope. Page bodies come from
 * LoginActivitySlots.backupProcessPage. The three-page count is hard-coded in both repeat(3)
 * calls, in index < 2 and in the == 2 checks, so the pager's page count must stay at three for the
 * indicators and the last-page action to line up.
 */
package com.im.halochat.ui.login

import android.content.Context
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.px2dp
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Backup process guide: close button, title, step indicators,
// the pager and the bottom action text.
@Composable
internal fun BackupProcessDialogContent(
    context: Context,
    state: PagerState,
    onBackToLogin: () -> Unit,
    onJumpToFaq: () -> Unit,
    onClose: () -> Unit,
    scope: CoroutineScope
) {
    // These colours are fixed literals, so the step circles, bars and link keep the same purple
    // and gray in every theme, while the sheet background and title colour come from LocalTheme.
    val lightGray = Color(0xFFE5E5E5)
    val primaryPurple = Color(0xFF703EFF)

    // Only the top corners are rounded, giving a sheet look. The navigation bar inset is read in
    // pixels and converted through px2dp before padding, so the bottom link sits above the system
    // navigation bar instead of under it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp.roundedScale(), topEnd = 24.dp.roundedScale()))
            .background(LocalTheme.current.halo_bg_secondary)
            .padding(
                bottom = WindowInsets.navigationBars.getBottom(LocalDensity.current).px2dp(context).dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Stacking the icon and title in one full-width Box centres the title on the whole row, so
        // the title stays centred however large the close icon is.
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(id = R.drawable.ic_date_close),
                contentDescription = "Close",
                modifier = Modifier
                    .size(76.dp.scale())
                    .clickable {
                        onClose()
                    }
            )

            Text(
                text = LanguageUtils.getUiString(R.string.a_backup_process),
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = 18.sp.scale(),
                    fontWeight = FontWeight.Bold
                )
            )
        }
        Spacer(modifier = Modifier.height(24.dp.scale()))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each pass draws a numbered circle, and a dashed connector after the first two,
            // giving circle, line, circle, line, circle. The circle for the current page is purple
            // with white text, and the others are gray.
            repeat(3) { index ->
                val isSelected = state.currentPage == index
                val circleColor = if (isSelected) primaryPurple else lightGray
                val textColor = if (isSelected) Color.White else Color(0xFF999999)

                Box(
                    modifier = Modifier
                        .size(32.dp.scale())
                        .clip(CircleShape)
                        .background(circleColor)
                        .clickable {
                            // animateScrollToPage suspends, so the click launches it in the
                            // supplied scope. That scope must still be active when the circle is
                            // tapped.
                            scope.launch { state.animateScrollToPage(index) }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = (index + 1).toString(),
                        style = TextStyle(
                            color = textColor,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.Bold
                        )
                    )
                }

                if (index < 2) {
                    // A 32dp width minus 8dp padding on each side leaves a 16dp line. The Row's
                    // CenterVertically setting keeps it level with the circle centres.
                    Canvas(
                        modifier = Modifier
                            .width(32.dp.scale())
                            .padding(horizontal = 8.dp.scale())
                    ) {
                        // The dash pattern of 5 on and 5 off is in pixels, not dp, so dashes look
                        // finer on denser screens, while the stroke width is converted from 1dp.
                        drawLine(
                            color = Color(0xFFCCCCCC),
                            start = Offset(0f, size.height / 2),
                            end = Offset(size.width, size.height / 2),
                            strokeWidth = 1.dp.toPx(),
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f), 0f)
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp.scale()))

        // The PagerScope receiver and page index go straight to the slot, so each page's content
        // is defined outside this dialog.
        HorizontalPager(
            state = state,
            modifier = Modifier.fillMaxWidth(),
        ) { pageIndex ->
            LoginActivitySlots.backupProcessPage(this, pageIndex)
        }

        Spacer(modifier = Modifier.height(24.dp.scale()))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // These bars repeat the page position as a second indicator. The current page is solid
            // purple, and the other pages use the same purple at 20% alpha.
            repeat(3) { index ->
                val isSelected = state.currentPage == index

                val indicatorColor = if (isSelected) {
                    primaryPurple
                } else {
                    primaryPurple.copy(alpha = 0.2f)
                }

                // Padding comes before clip and background, so the 4dp on each side stays
                // transparent and forms the gap between the 16 by 4dp bars.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 4.dp.scale())
                        .clip(RoundedCornerShape(4.dp.roundedScale()))
                        .background(indicatorColor)
                        .height(4.dp.scale())
                        .width(16.dp.scale())
                )
            }
        }

        Spacer(modifier = Modifier.height(24.dp.scale()))

        // On the last page, index 2, the link reads back to login; on every other page it reads
        // jump to FAQ.
        val bottomText = if (state.currentPage == 2) LanguageUtils.getUiString(R.string.a_back_to_login) else LanguageUtils.getUiString(R.string.a_jump_to_faq)

        Text(
            text = bottomText,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // currentPage is read again at click time, so the action matches the label
                    // shown. For example, a tap on page 2 goes back to login, and a tap on page 0
                    // or 1 opens the FAQ.
                    if (state.currentPage == 2) {
                        onBackToLogin()
                    } else {
                        onJumpToFaq()
                    }
                }
                .padding(vertical = 8.dp.scale()),
            style = TextStyle(
                color = primaryPurple,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        )

        // This gap keeps the link's touch area away from the navigation bar padding below it.
        Spacer(modifier = Modifier.height(8.dp.scale()))
    }
}
