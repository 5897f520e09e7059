/*
 * Draws a stateless username row for a profile screen: the caller passes in the name and the taken
 * flag and gets taps back through onClick, and nothing is stored here. The one flag
 * isUsernameTaken sets both the text and the colour of the status line under the row. The label
 * and name colours come from the current localTheme, while the status line uses fixed colours.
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

// The username section composable: a tappable row with the label, the entered name and a
// settings icon, followed by a status line that shows whether the name is taken.
@Composable
fun ProfileUsernameSection(
    username: String,
    isUsernameTaken: Boolean = false,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The clip comes before background and clickable, so both the white fill and the touch
        // ripple stay inside the rounded corners. The padding comes after clickable, so the 14dp
        // inset is part of the tappable area and the whole card responds to a tap.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(roundedScale(26.dp)))
                .background(Color.White)
                .clickable {
                    // The tap passes no data, so the caller must already know which username it
                    // supplied.
                    onClick()
                }
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // SpaceBetween puts this label at the left edge and the nested row at the right edge.
            Text(
                text = LanguageUtils.getUiString(R.string.profile_username),
                style = TextStyle(
                    color = localTheme.current.personalTextColor,
                    fontSize = scale(14.sp),
                    fontWeight = FontWeight(weight = 500)
                )
            )

            // The name and icon are grouped as one child, so SpaceBetween keeps them together as a
            // single block on the right.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The name is shown as passed in, with no trimming or length limit applied here.
                Text(
                    text = username,
                    style = TextStyle(
                        color = localTheme.current.personalUserinfoColor,
                        fontSize = scale(13.sp),
                        fontWeight = FontWeight(weight = 500)
                    )
                )
                Spacer(Modifier.width(4.dp))
                Image(
                    painter = painterResource(R.drawable.icon_setting_action),
                    contentDescription = "",
                    modifier = Modifier.size(scale(20.dp))
                )

            }
        }
        // The 6dp gap separates the white card from the status line below it.
        Spacer(modifier = Modifier.height(6.dp))

        // The default of false means a caller that leaves out the flag always sees the hint text.
        // The line is indented 12dp so it sits just inside the card's edge.
        Text(
            text = if (isUsernameTaken) {
                LanguageUtils.getUiString(R.string.a_personal_username_taken)
            } else {
                LanguageUtils.getUiString(R.string.profile_usernameExtra)
            },
            modifier = Modifier.padding(horizontal = 12.dp),
            style = TextStyle(
                color = if (isUsernameTaken) {
                    // Red marks a taken name. Any other case falls back to the fixed grey below.
                    Color.Red
                } else {
                    Color(0xFF808080)
                },
                fontSize = scale(11.sp),
                fontWeight = FontWeight(500)
            )
        )
    }
}
