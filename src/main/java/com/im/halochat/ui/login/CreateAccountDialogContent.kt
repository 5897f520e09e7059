/*
 * Lays out a panel with rounded top corners that holds a close button over a centred illustration,
 * a bold title, a centred description and two equal-width buttons side by side. It keeps no state
 * of its own, and each tap goes straight to the caller's onClose, onLoginAgain or onCreateNew
 * lambda. All text comes from LanguageUtils.getUiString and all colours except white come from
 * LocalTheme.
 */
package com.im.halochat.ui.login

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Color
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

// Content of the create-account dialog: the close button, the title and description,
// and the login-again and create-new actions.
@Composable
fun CreateAccountDialogContent(
    context: Context,
    onClose: () -> Unit,
    onLoginAgain: () -> Unit,
    onCreateNew: () -> Unit
) {
    val theme = LocalTheme.current
    // Bottom inset of the navigation bar in pixels, converted with px2dp below so it can be added
    // to the extra 20.dp of bottom padding.
    val navigationBarsHeight = WindowInsets.navigationBars.getBottom(LocalDensity.current)
    // Modifier order matters here: clip comes before background so the fill gets the rounded
    // corners, and the padding comes after background so the coloured area includes the padding.
    Column(
        modifier = Modifier
            .clip(
                RoundedCornerShape(
                    topStart = 38.dp.roundedScale(),
                    topEnd = 38.dp.roundedScale(),
                )
            )
            .background(theme.halo_bg_secondary)
            .padding(horizontal = 22.5.dp)
            // Keeps the content above the navigation bar.
            .padding(top = 16.dp, bottom = navigationBarsHeight.px2dp(context).dp + 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The close button and the illustration share this full-width Box, so they overlap. The
        // close button takes the Box's default top-start position, and the illustration is centred
        // on its own.
        Box(modifier = Modifier.fillMaxWidth()) {
            Box(
                modifier = Modifier
                    .size(36.dp.scale())
                    .clip(CircleShape)
                    .background(Color.White)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center
            ) {
                // Modifier.size respects the incoming constraints, so inside the 36.dp.scale() box
                // this 44.dp.scale() icon is held to the box's size. It is also cropped by the
                // circle clip.
                Image(
                    painter = painterResource(R.drawable.ic_close_top_login),
                    contentDescription = "Close",
                    modifier = Modifier.size(44.dp.scale())
                )
            }
            // Centred in the full-width Box, so the close button to its left does not shift it.
            Image(
                painter = painterResource(R.drawable.bg_login_conflict),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(112.dp.scale())
            )
        }
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = LanguageUtils.getUiString(R.string.a_create_new_account),
            style = TextStyle(
                color = theme.fontT1,
                fontSize = 18.sp.scale(),
                fontWeight = FontWeight.Bold,
            )
        )
        // fillMaxWidth gives the text the whole column width, so TextAlign.Center centres every
        // wrapped line.
        Text(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            text = LanguageUtils.getUiString(R.string.a_create_new_account_des),
            style = TextStyle(
                color = theme.fontT1,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        )
        // Both children use weight(1f), so the Row takes the available width and splits what is
        // left after the 16.dp spacer equally. For example, 300dp leaves (300 − 16) / 2 = 142dp
        // per button.
        Row(
            modifier = Modifier.padding(top = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // One shape is shared by clip, border and background, so the ripple, outline and fill
            // all keep the same 10dp corners.
            val shape = RoundedCornerShape(10.dp)
            val textStyle = TextStyle(
                color = theme.fontT1,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            // Clip is applied before clickable so the ripple stays inside the rounded corners.
            // Padding comes last so the 12.5dp vertical padding is part of the tappable area.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .clip(shape)
                    .clickable(onClick = onLoginAgain)
                    .border(1.dp, theme.generalGray, shape)
                    .background(Color.White, shape)
                    .padding(horizontal = 0.dp, vertical = 12.5f.dp),
                text = LanguageUtils.getUiString(R.string.a_login_again),
                style = textStyle
            )
            Spacer(modifier = Modifier.size(16.dp))
            // Filled with theme.zise and drawn without a border. It reuses the shared text style
            // with only the colour changed to white for contrast.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .clip(shape)
                    .clickable(onClick = onCreateNew)
                    .background(theme.zise, shape)
                    .padding(horizontal = 0.dp, vertical = 12.5f.dp),
                text = LanguageUtils.getUiString(R.string.a_create_new),
                style = textStyle.copy(color = Color.White)
            )
        }
    }
}
