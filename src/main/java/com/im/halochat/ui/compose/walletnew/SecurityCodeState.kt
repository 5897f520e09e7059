package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloClos
import com.im.halochat.theme.halo_c12
import com.im.halochat.theme.halo_c12_10
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp

@Composable
fun assetsColor(asset: Long): Color {
    // Only negative amounts use haloClos. Zero and positive amounts both use haloT1.
    return if(asset<0) {
        haloClos
    } else { haloT1 }
}

@Composable
fun SecurityCodeState(
    modifier: Modifier = Modifier,
    visible:Boolean = true,
    onClick : ()->Unit = {}
) {
    // When not visible, nothing is emitted, so the bar takes no space in the parent layout.
    if(visible){
        // SpaceBetween pins the warning group to the left edge and the action group to the right
        // edge.
        Row(modifier = modifier
            .fillMaxWidth()
            .height(cdp(42))
            .background(
                halo_c12_10
            )
            .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ){
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                Image(painterResource(R.drawable.icon_warning), modifier = Modifier.size(cdp(14)), contentDescription = "")
                Spacer(modifier = Modifier.width(6.dp))
                // Kept to one line with an ellipsis, so a long translation is cut off rather than
                // wrapping inside the fixed-height bar.
                Text( text =  LanguageUtils.getUiString(R.string.wallet_security), style =  TextStyle(
                    color = haloT1,
                    fontSize = csp(13),
                    fontWeight = FontWeight(500),
                    textAlign = TextAlign.Center,
                    lineHeight = csp(13)
                ),  overflow = TextOverflow.Ellipsis, maxLines = 1 )
            }

            // Only this right-hand group reacts to taps, so the warning text on the left does
            // nothing when tapped. `indication = null` shows no ripple, and `remember` keeps one
            // interaction source across recompositions.
            Row(
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onClick() }
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                Text( text =  LanguageUtils.getUiString(R.string.wallet_set_now), style =  TextStyle(
                    color = halo_c12,
                    fontSize = csp(13),
                    fontWeight = FontWeight(500),
                    textAlign = TextAlign.Center,
                    lineHeight = csp(13)
                ),  )
                Spacer(modifier = Modifier.width(6.dp))
                Icon(
                    painterResource(R.drawable.icon_setting_action), modifier = Modifier.size(cdp(14)), contentDescription = "",
                    )
            }
        }
    }
}
