/*
 * Builds the body of a bottom-sheet style dialog that explains a Google authorization step and
 * suggests browsers to install. A single composable stacks localized text, two rows of browser
 * shortcuts and a confirm button in one column. Theme colors come from LocalTheme.current and
 * sizes pass through scale or roundedScale, so the layout follows the app theme and scaling. The
 * caller supplies the Context, which is handed to the inset conversion and to every browser item,
 * and the onClick callback, which is the only action wired to the button.
 */
package com.im.halochat.ui.login

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.px2dp
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

// Content of the Google authorization dialog: a title, two lines of description,
// a grid of browser shortcuts and a confirm button.
@Composable
fun GoogleAuthorizationDialogContent(context: Context, onClick: () -> Unit) {
    // Only the top corners are rounded, so the sheet meets the bottom edge squarely. Clip comes
    // before background so the fill is cut to that shape. The bottom padding takes the navigation
    // bar inset in pixels from LocalDensity and converts it to dp with px2dp, keeping the button
    // above the system bar. When there is no navigation bar the inset is zero and no extra bottom
    // space is added.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = 24.dp.roundedScale(),
                    topEnd = 24.dp.roundedScale(),
                )
            )
            .background(LocalTheme.current.halo_bg_secondary)
            .padding(horizontal = 24.dp.scale())
            .padding(
                top = 24.dp.scale(),
                bottom = WindowInsets.navigationBars.getBottom(LocalDensity.current).px2dp(context).dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Text is resolved through LanguageUtils.getUiString rather than stringResource, so it
        // follows the app's own language setting.
        Text(
            text = LanguageUtils.getUiString(R.string.a_google_authorization),
            modifier = Modifier.padding(bottom = 12.dp.scale()),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 18.sp.scale(),
                fontWeight = FontWeight.Bold
            )
        )

        // Center alignment only takes effect because fillMaxWidth gives the text the full row
        // width to align within.
        Text(
            text = LanguageUtils.getUiString(R.string.a_google_authorization_desc),
            modifier = Modifier
                .padding(bottom = 16.dp.scale())
                .fillMaxWidth(),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp.scale()
            )
        )

        // The secondary line uses fontT3 and a smaller size, so it reads as less prominent than
        // the description above it.
        Text(
            text = LanguageUtils.getUiString(R.string.a_google_authorization_sub_desc),
            modifier = Modifier
                .padding(bottom = 24.dp.scale())
                .fillMaxWidth(),
            style = TextStyle(
                color = LocalTheme.current.fontT3,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp.scale()
            )
        )

        // The grid sits in its own column so its 32 dp bottom padding separates all the browser
        // rows from the button as one block.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 32.dp.scale()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // SpaceEvenly spreads the four items with equal gaps, including at both edges, across
            // the full width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Each BrowserItem gets an icon, a display name, a download URL and the shared
                // context; every item in both rows follows the same pattern.
                BrowserItem(
                    iconRes = R.drawable.ic_chrome_log,
                    name = "Chrome",
                    url = "https://www.google.com/chrome/",
                    context = context
                )

                BrowserItem(
                    iconRes = R.drawable.ic_edge_logo,
                    name = "Edge",
                    url = "https://www.microsoft.com/zh-cn/edge/?cs=4112006293&form=MA13FJ",
                    context = context
                )

                BrowserItem(
                    iconRes = R.drawable.ic_opera_logo,
                    name = "Opera",
                    url = "https://www.opera.com/zh-cn/browsers",
                    context = context
                )

                BrowserItem(
                    iconRes = R.drawable.ic_brave_logo,
                    name = "Brave",
                    url = "https://brave.com/",
                    context = context
                )
            }

            // The fixed 20 dp gap separates the two rows vertically.
            Spacer(Modifier.height(20.dp.scale()))

            // Unlike the first row, this row centers its two items with a fixed 36 dp gap, so they
            // sit together in the middle instead of spreading to the edges.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                BrowserItem(
                    iconRes = R.drawable.ic_vivaidi_logo,
                    name = "Vivaldi",
                    url = "https://vivaldi.com/zh-hans/",
                    context = context
                )

                Spacer(Modifier.width(36.dp.scale()))

                BrowserItem(
                    iconRes = R.drawable.ic_yandex_logo,
                    name = "Yandex",
                    url = "https://browser.yandex.com/",
                    context = context
                )
            }
        }

        // Both gradient colors are the same, so the button draws as one flat color. The shadow
        // follows the height modifier and uses a rounded shape so it matches the pill outline.
        // onClick is passed through unchanged, so the caller decides what confirming does, such as
        // closing the dialog.
        GradientButton(
            text = LanguageUtils.getUiString(R.string.a_got_it),
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp.scale()).shadow(
                    elevation = (4.dp.scale()),
                    shape = RoundedCornerShape(24.dp.roundedScale()),
                ),
            cornerRadius = 24.dp.scale(),
            gradientColors = listOf(
                Color(0xFF615EFC),
                Color(0xFF615EFC),
            ),
            fontColor = LocalTheme.current.white,
            onClick = onClick
        )
    }
}
