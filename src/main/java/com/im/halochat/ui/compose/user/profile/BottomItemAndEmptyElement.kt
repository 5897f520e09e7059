/*
 * Two Compose building blocks for the user profile screen: a rounded action button with an icon
 * and a label, and a centered empty-state placeholder with an image and a hint. Most sizes and
 * font sizes go through the scale() or roundedScale() extensions rather than raw dp and sp values.
 * The default label and hint strings come from LanguageUtils when the function is called without
 * them.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

@Composable
internal fun BottomItem(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int = R.drawable.icon_bottom_edit,
    title: String = LanguageUtils.getUiString(R.string.action_edit),
    bgColor: Color = Color.White,
    contentColor: Color = haloT1,
    onClick: () -> Unit = {},
) {
    // The row is clipped before the background is drawn, so the fill takes the 10dp rounded shape.
    // The click modifier comes last, so the whole 44dp row responds to taps.
    Row(
        modifier = modifier
            .height(44.dp.scale())
            .clip(RoundedCornerShape(10.dp.roundedScale()))
            .background(bgColor)
            .notIndicationClick(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both the icon tint and the text color use contentColor, so one argument recolors the
        // whole button.
        Image(
            painter = painterResource(iconId),
            contentDescription = "",
            modifier = Modifier.size(20.dp.scale()),
            colorFilter = ColorFilter.tint(contentColor)
        )
        // This 6dp gap is not passed through scale(), unlike the other sizes in this row.
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = title,
            style = TextStyle(
                color = contentColor,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.W500
            )
        )
    }
}


@Composable
fun EmptyElement(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int = R.mipmap.bg_empty,
    details: String = LanguageUtils.getUiStringCommon(R.string.a_personal_upload_photos_hint)
) {
    // fillMaxSize, together with the center arrangement and alignment, puts the image and hint in
    // the middle of whatever space the parent gives.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding is applied before size, so 60dp sits above and below the scaled 109dp height.
        // That means the image takes up 229dp of vertical space before scaling.
        Image(
            painter = painterResource(iconId),
            contentDescription = "",
            modifier = Modifier
                .padding(vertical = 60.dp)
                .size(width = 189.dp.scale(), height = 109.dp.scale())
        )
        Spacer(modifier = Modifier.height(17.5.dp))
        // The text color is read from LocalTheme, so it follows the current theme. A lineHeight of
        // 19.2 is 1.6 times the 12sp font size.
        Text(
            text = details,
            style = TextStyle(
                color = LocalTheme.current.bioTextColor,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
                lineHeight = 19.2.sp.scale()
            )
        )
    }
}
