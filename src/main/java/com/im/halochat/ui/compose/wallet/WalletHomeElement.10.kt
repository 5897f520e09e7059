/*
 * Renders one selectable network entry as a tinted, rounded, clickable row that holds an icon with
 * a corner badge and a two-line text column. The row reads the active theme from localTheme and
 * chooses its background from the checked flag. Taps go straight to the caller's onClick, so the
 * caller decides what selection means. The name is passed through highlightText with the query,
 * and the lower line pairs the link with NetworkStateItem.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.utils.highlightText

// Draws one network row with its icon, name, link and status.
@Composable
fun NetworkItem(
    modifier: Modifier = Modifier,
    networkBean: NetworkBean,
    checked: Boolean,
    query: String,
    onClick: () -> Unit
) {
    val theme = localTheme.current
    // The tint depends only on checked, which the caller owns, so a tap changes the colour only
    // after the caller recomposes this row with a new checked value.
    val color = if (checked) {
        theme.networkCheckState
    } else {
        theme.white
    }

    // Modifier order matters here. The 1.dp padding sits outside the clip. The clip comes before
    // background so the tint gets rounded corners, and before clickable so the ripple stays inside
    // that shape. The 12.dp padding comes after clickable, so it lies inside the touch area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 1.dp)
            .height(cdp(51))
            .clip(RoundedCornerShape(crdp(10)))
            .background(color)
            .clickable {
                onClick.invoke()
            }
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // This inner row is fixed at cdp(36), the same value as the icon size, so the text
        // column's fillMaxHeight spans that height and SpaceBetween puts the name at the top and
        // the link line at the bottom.
        Row(
            modifier = Modifier.height(cdp(36)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The Image is declared after the AsyncImage, so the badge is drawn on top of the
            // icon.
            Box(modifier = Modifier) {
                AsyncImage(
                    model = networkBean.icon,
                    contentDescription = "",
                    modifier = Modifier
                        .size(cdp(36))
                        .clip(CircleShape),
                )
                // 右下角
                Image(
                    painter = painterResource(R.drawable.icon_dev_model),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.BottomEnd)
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            // fillMaxWidth here takes the width left after the icon and the 10.dp spacer.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // The name's styled text comes from highlightText with the current query, and it
                // is cut to one ellipsized line.
                Text(
                    text = networkBean.name.highlightText(query),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        color = haloT1
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The cdp(200) width cap makes a long link ellipsize instead of taking the
                    // room that NetworkStateItem needs.
                    Text(
                        text = networkBean.link,
                        modifier = Modifier.widthIn(max = cdp(200)),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500),
                            color = theme.fontT3
                        )
                    )
                    // The outer SpaceBetween pushes this status element to the far end of the link
                    // line.
                    NetworkStateItem(networkBean = networkBean)
                }
            }
        }
    }
}
