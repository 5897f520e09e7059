/*
 * Shows a stacked pair: a tappable white rounded row with the birthday label, the formatted date
 * and an action icon, and below it a grey hint text. Taps anywhere on the row go to the caller's
 * onClick. The birthday is only displayed here, so the caller owns that state and must pass a new
 * value to refresh the shown date.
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
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.Tools

// Birthday row of the profile setup screen with its date label and a trailing icon,
// followed by a visibility hint.
@Composable
fun ProfileBirthdaySection(birthday: Long?, onClick: () -> Unit) {
    Column() {
        // Modifier order matters here: clip comes before background and clickable, so the white
        // fill and the touch ripple both stay inside the rounded shape. Padding comes last, so the
        // 14.dp inset lies inside the clickable area instead of shrinking it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(roundedScale(26.dp)))
                .background(Color.White)
                .clickable(onClick = onClick)
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Colours come from the localTheme composition local, so both texts change when the
            // current theme changes.
            Text(
                text = LanguageUtils.getUiString(R.string.profile_birthday),
                style = TextStyle(
                    color = localTheme.current.personalTextColor,
                    fontSize = scale(14.sp),
                    fontWeight = FontWeight(500)
                )
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The nullable birthday is passed unchanged to Tools.formatTimestampEn, so
                // whatever that helper returns for null is the text this row shows.
                Text(
                    text = Tools.formatTimestampEn(birthday),
                    style = TextStyle(
                        color = localTheme.current.personalUserinfoColor,
                        fontSize = scale(13.sp),
                        fontWeight = FontWeight(500)
                    )
                )
                // The gap stays a fixed 4.dp, while the icon's 20.dp size goes through scale.
                Spacer(modifier = Modifier.width(4.dp))
                Image(
                    painter = painterResource(R.drawable.icon_setting_action),
                    contentDescription = "",
                    modifier = Modifier.size(scale(20.dp))
                )
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // The hint uses a fixed grey colour instead of a theme colour, so it looks the same in
        // every theme.
        Text(
            text = LanguageUtils.getUiString(R.string.a_personal_birthday_visibility_hint),
            modifier = Modifier.padding(horizontal = 12.dp),
            style = TextStyle(
                color = Color(0xFF808080),
                fontSize = scale(11.sp),
                fontWeight = FontWeight(500)
            )
        )
    }
}
