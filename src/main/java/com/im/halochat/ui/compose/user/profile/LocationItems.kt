/*
 * Two composables for location rows on the profile screen. LocationItem is a tappable white row
 * whose corner rounding is set by the caller, with a check mark when selected. CurrentLocationItem
 * shows an icon and a line of text, and the icon depends on whether a location is available.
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.theme.HaloWhite
import com.im.halochat.ui.compose.common.ImageCheckBox
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

// Location row composables: a tappable item with optional rounded top and
// bottom corners and a check box, and a row that shows the current location
// with an icon.
@Composable
fun LocationItem(
    modifier: Modifier = Modifier,
    isTopRounded: Boolean = false,
    isBottomRounded: Boolean = false,
    checkState: Boolean = false,
    title: String,
    onClick:()->Unit
) {
    // Rounding is chosen per edge so stacked rows can read as one card. The first row passes
    // isTopRounded, the last passes isBottomRounded, and a single row passes both to get all four
    // corners at 10dp, while middle rows stay square.
    val topRadius = if(isTopRounded) 10.dp else 0.dp
    val bottomRadius = if(isBottomRounded) 10.dp else 0.dp
    val textColor = Color(0xff1A1A1A)
    val txtStyle = TextStyle(
        color = textColor,
        fontSize = 14.sp.scale,
        fontWeight = FontWeight(500),
        textAlign = TextAlign.Center
    )
    // Modifier order matters here. The background comes after clip, so the white fill takes the
    // rounded shape, and the padding comes after the background, so the fill also covers the 14dp
    // horizontal inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = topRadius,
                    topEnd = topRadius,
                    bottomEnd = bottomRadius,
                    bottomStart = bottomRadius,
                )
            )
            .notIndicationClick{
                // The whole row is the tap target, and it forwards to the caller, who decides what
                // selection means.
                onClick()
            }
            .background(HaloWhite)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = txtStyle,
            modifier = Modifier.padding(vertical = 14.dp)
        )

        // The check box is drawn only for the selected row, and it is always checked with a no-op
        // handler. Selection therefore changes only through the row's onClick and the checkState
        // the caller passes back in, and unselected rows show nothing on the right.
        if(checkState){
            ImageCheckBox(
                checked =true,
                onCheckedChange = {},
                modifier =Modifier.size(14.dp.scale)
            )
        }
    }
}

@Composable
fun CurrentLocationItem(
    modifier: Modifier = Modifier,
    details:String = "",
    locationState:Boolean = false
){
    Row(
        modifier = modifier.padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // When locationState is true the current-location icon is shown, and otherwise the
        // no-location icon.
        Image(
            painter = if(locationState) painterResource(R.drawable.icon_current_location)
            else painterResource(R.drawable.icon_not_location),
            contentDescription = "",
            modifier = Modifier.size(15.dp))

        Spacer(modifier = Modifier.width(10.dp))
        // Because details defaults to empty, a caller that passes nothing gets only the icon. The
        // font size here is a plain 14.sp, not passed through scale as in LocationItem.
        Text(
            text = details,
            style = TextStyle(
                color = Color(0xff1A1A1A),
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center
            ),
        )
    }
}
