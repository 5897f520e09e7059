/*
 * Draws a placeholder for empty screens: a drawable above a centred caption, with fixed gaps
 * between them. The image size and text metrics go through scale, while paddings and spacers stay
 * in raw dp. The text colour comes from the current value of localTheme.
 */
package com.im.halochat.ui.compose.wallet

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// Empty-state element: an image, a line of centred text and spacing, laid out in a column.
@Composable
fun EmptyElementV2(modifier:Modifier = Modifier,
                   @DrawableRes imageRes: Int = R.mipmap.bg_empty,
                   text: String = LanguageUtils.getUiStringCommon(R.string.personal_upload_photos_hint),) {
    // The caller's modifier applies only to this Column, so vertical centring shows only if that
    // modifier gives the column more height than its content.
    Column(modifier =modifier,horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        // Padding comes before size, so the 60dp top gap sits outside the scaled 189×109 box and
        // does not scale.
        Image(painter = painterResource(imageRes),
            contentDescription = "",
            modifier = Modifier
                .padding(top = 60.dp)
                .size(width = scale(189.dp), height = scale(109.dp)))
        Spacer(modifier = Modifier.height(12.dp))
        // The 64dp side padding narrows the wrap width, and the 19.2sp line height is 1.6 times
        // the 12sp font size.
        Text(
            modifier = Modifier.padding(horizontal = 64.dp),
            text =text,
            style = TextStyle(
                color = localTheme.current.bioTextColor,
                fontSize = scale(12.sp),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
                lineHeight = scale(19.2.sp)
            )
        )
        // This fixed 64dp gap always follows the caption.
        Spacer(modifier = Modifier.height(64.dp))
    }
}
