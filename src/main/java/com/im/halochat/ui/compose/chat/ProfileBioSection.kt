/*
 * Renders the profile bio as a labelled, tappable field: a small title, a rounded white row
 * showing the bio or a placeholder, and a hint line below. The composable holds no state of its
 * own. The caller supplies both the bio text and the tap handler, so the edit flow and the updated
 * bio come from outside. Font sizes, the corner radius and the icon size go through scale() or
 * roundedScale(), while paddings and spacers use plain dp.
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

// Bio section: the user's bio in a clickable row with an edit icon, and a hint beneath it.
@Composable
fun ProfileBioSection(bio: String, onEditClick: () -> Unit) {
    Column(modifier = Modifier) {
        // The title shares the muted info colour with the placeholder and is inset 12dp, so it
        // lines up with the hint at the bottom.
        Text(
            text = LanguageUtils.getUiString(R.string.profile_bio),
            style = TextStyle(
                color = LocalTheme.current.personalUserinfoColor,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight(500)
            ),
            modifier = Modifier.padding(horizontal = 12.dp)
        )
        Spacer(Modifier.height(8.dp))
        
        // The order of modifiers matters here: clip comes before background and clickable, so the
        // white fill and the touch ripple follow the 26dp rounded shape. Padding comes after
        // clickable, so the whole padded area, not just the text, responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(26.dp.roundedScale()))
                .background(Color.White)
                .clickable { onEditClick() }
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) lets the text take the width the spacer and icon leave over, so the icon
            // stays at the right edge. A long bio is cut to one line and ends in an ellipsis.
            Text(
                text = bio.ifEmpty { LanguageUtils.getUiString(R.string.a_personal_say_something_new_user) },
                // Placeholder text uses the muted info color, a real bio the regular text color
                style = TextStyle(
                    color = if (bio.isEmpty()) LocalTheme.current.personalUserinfoColor else LocalTheme.current.personalTextColor,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(500)
                ),
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.width(8.dp))
            Image(painterResource(R.drawable.icon_bottom_edit), "", modifier = Modifier.size(14.dp.scale()))
        }
        Spacer(Modifier.height(6.dp))
        // The hint uses a fixed grey instead of a LocalTheme colour, so it does not change with
        // the theme.
        Text(
            text = LanguageUtils.getUiString(R.string.a_personal_bio_settings_hint),
            style = TextStyle(color = Color(0xFF808080), fontSize = 11.sp.scale(), fontWeight = FontWeight(500)),
            modifier = Modifier.padding(horizontal = 12.dp)
        )
    }
}
