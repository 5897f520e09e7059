/*
 * Draws a full-width white row that holds a fixed-size icon and a one-line title on the left, and
 * an optional caller-supplied slot on the right. Tapping anywhere on the row calls onClick. Icon
 * and text sizes go through the scale extension, and the title colour comes from the current
 * LocalTheme.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

// ---------------- UI Components ----------------

// A tappable row with an icon, a title and an optional trailing slot.
@Composable
fun BasicInfoItem(
    modifier: Modifier = Modifier,
    titleIcon: Int = R.drawable.icon_contacts,
    title: String= LanguageUtils.getUiString(R.string.filter_searchByContacts),
    details: (@Composable ()->Unit)?=null,
    onClick: () -> Unit={},
) {
    // SpaceBetween pushes the icon-and-title group to the start and the spacer plus trailing slot
    // to the end, so any trailing content sits against the right edge.
    Row(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .notIndicationClick {
                onClick()
            }
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = titleIcon),
                contentDescription = "",
                modifier = Modifier.size(26.dp.scale)
            )
            Spacer(Modifier.width(12.dp))
            // softWrap false and maxLines 1 keep long titles on a single line that ends in an
            // ellipsis.
            Text(
                text = title,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = TextStyle(
                    color = LocalTheme.current.personalTextColor,
                    fontSize = 14.sp.scale,
                    fontWeight = FontWeight(500),
                    textAlign = TextAlign.Center
                )
            )
        }
        // Leaves at least 10 dp between the title group and the trailing slot, and it stays even
        // when details is null.
        Spacer(Modifier.width(10.dp))
        // When details is null, only the spacer follows the title group.
        details?.invoke()
    }
}
