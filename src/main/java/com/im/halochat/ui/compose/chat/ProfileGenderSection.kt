/*
 * Draws a profile row whose white rounded card sends every tap to the caller's onClick, and shows
 * a gender chip only when a gender is passed in. The caller owns the gender value and decides what
 * a tap does; this code only displays it. Both texts come from LanguageUtils.getUiString. Font and
 * icon sizes go through the scale() and roundedScale() extensions.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.user.profile.GenderItem

/**
 * Gender row of the profile setup page: a clickable card showing the current gender
 * (if any) followed by a hint about its visibility.
 */
@Composable
fun ProfileGenderSection(gender: String?, onClick: () -> Unit) {
    Column {
        // Modifier order matters: clip comes before background so the white fill takes the rounded
        // shape. Clip and clickable come before padding, so the ripple is rounded and the 14dp
        // padding is part of the tap area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(26.dp.roundedScale()))
                .background(Color.White)
                .clickable { onClick() }
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.profile_gender),
                style = TextStyle(
                    color = LocalTheme.current.personalTextColor,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(500)
                )
            )
            // SpaceBetween pushes this inner row to the end, opposite the label, which keeps the
            // chip and the icon together on the right.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With a null gender, only the spacer and the icon are drawn, so the row still
                // shows that it can be tapped.
                if (gender != null) {
                    GenderItem(gender, false)
                }
                // Drawn even when the gender is null, so the icon always sits 4dp in from the
                // padded content.
                Spacer(Modifier.width(4.dp))
                Image(
                    painter = painterResource(R.drawable.icon_setting_action),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp.scale())
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        // The hint sits outside the clickable Row, so tapping it does not call onClick.
        Text(
            text = LanguageUtils.getUiString(R.string.a_personal_gender_visibility_hint),
            modifier = Modifier.padding(horizontal = 12.dp),
            style = TextStyle(
                color = Color(0xFF808080),
                fontSize = 11.sp.scale(),
                fontWeight = FontWeight(500)
            )
        )
    }
}
