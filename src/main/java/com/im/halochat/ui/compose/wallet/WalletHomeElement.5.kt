/*
 * Lays out a fixed-height Compose card: an image on the left, a title column with a tappable
 * back-up row, and a delete icon pushed to the far end. It holds no state of its own. Taps are
 * only passed on through the two callbacks, so the caller decides what backing up and closing do.
 * Colours come partly from localTheme and partly from the fixed haloT1 value.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.notIndicationClick

// Wallet card prompting a back-up, with a delete icon in its top end corner.
@Composable
fun Rectangle(modifier: Modifier = Modifier, onBackUp: () -> Unit, onClose: () -> Unit) {
    // Modifier order matters here: the 14.dp horizontal padding comes before clip and background,
    // so it becomes an outer margin, while the later 12.dp padding insets content inside the white
    // rounded card. The 94.cdp height is fixed, so content taller than that is bounded by it.
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 14.dp)
            .height(94.cdp)
            .clip(RoundedCornerShape(10.crdp))
            .background(localTheme.current.white)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(R.drawable.rectangle),
            contentDescription = "",
            modifier = Modifier.padding(start = 4.dp).size(50.cdp)
        )
        Spacer(modifier = Modifier.width(19.dp))
        // The column has a fixed 212.cdp width and takes the card's full inner height, leaving
        // whatever row width remains for the delete box.
        Column(
            modifier = Modifier.width(212.cdp).fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is coloured with haloT1 directly, while the back-up label below reads its
            // colour from localTheme.
            Text(
                LanguageUtils.getUiString(R.string.wallet_recatangle),
                style = TextStyle(
                    fontSize = 14.sp,
                    lineHeight = 18.sp,
                    fontWeight = FontWeight(600),
                    color = haloT1,
                )
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Only this row is the back-up target, not the whole card, and its tap area spans the
            // label, the spacer and the small arrow image.
            Row(
                modifier = Modifier.notIndicationClick {
                    onBackUp()
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    LanguageUtils.getUiString(R.string.wallet_back_up),
                    style = TextStyle(
                        fontSize = 12.sp,
                        lineHeight = 12.sp,
                        fontWeight = FontWeight(600),
                        color = localTheme.current.zise,
                    )
                )
                Spacer(modifier = Modifier.width(6.dp))
                Image(
                    painter = painterResource(R.drawable.icon_wallet_back_up),
                    contentDescription = "",
                    modifier = Modifier.size(width = 10.cdp, height = 7.cdp)
                )
            }
        }
        // With fillMaxSize the box absorbs all leftover row width, which is what separates the
        // icon from the text column.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
            // The end padding is applied before clip and clickable, so it stays outside the tap
            // area, and clipping to CircleShape before clickable gives the touch feedback a round
            // outline.
            Image(
                painter = painterResource(R.drawable.icon_delete),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 4.dp)
                    .clip(CircleShape)
                    .clickable {
                        // The card never hides itself; removing it after onClose is up to the
                        // caller.
                        onClose()
                    }
            )
        }
    }
}
