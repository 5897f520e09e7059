/*
 * Builds a Compose screen that shows one transfer's details: a centred header with a token image
 * and amount, then a white rounded card of labelled rows. TokenDetailsScreen puts both inside
 * WithoutBackgroundTemplate, with a title from string resources and the theme background, and
 * stacks TokenDetailsHeader above Details. Details passes fixed title and value pairs to
 * DetailsItem, which draws each label above its value and adds a copy control at the right end
 * when canCopy is set. Colours are read from localTheme.current in each composable.
 */
package com.im.halochat.ui.compose.wallet.token

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.widget.copy.CopyBox

/**
 * Renders the whole screen inside PreviewFunc, with the header's default arguments.
 */
@Preview
@Composable
fun TokenDetailsScreenPreview(
    modifier: Modifier = Modifier,
) {
    PreviewFunc {
        TokenDetailsScreen()
    }
}

@Composable
fun TokenDetailsScreen(
    modifier: Modifier = Modifier,
) {
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        title = { Text(text = stringResource(R.string.transfer_details)) },
        bg = localTheme.current.background,
    ) {
        // Centres children horizontally, so the header's image and amount line up on the screen's
        // middle axis.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.cdp)
            ,horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TokenDetailsHeader()

            Details()
        }

    }
}

@Composable
fun Details(
    modifier: Modifier = Modifier
) {
    // Modifier order matters: the first padding comes before clip and background, so it insets the
    // white card from the edges. The second padding comes after background, so it pads the rows
    // inside the card. spacedBy adds 20.dp only between rows, not above the first row or below the
    // last.
    Column(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .clip(RoundedCornerShape(10.crdp))
            .background(localTheme.current.white)
            .padding(horizontal = 12.dp, vertical = 14.dp)
        ,
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // Every row passes canCopy = true, so each row shows a CopyBox that copies exactly the
        // value string it displays.
        DetailsItem(title = "Txhash", canCopy = true, details = "0x64CB137d8dadC36eD582D3Db178C59fE3Db5280D")
        DetailsItem(title = "From", canCopy = true, details = "0xEB017eBb8dbd8c735fE3A8f83Fb96e30BeddCCCd")
        DetailsItem(title = "To", canCopy = true, details = "0x12017eBb8dbd8c735fE3A8f83Fb96e30BeddwoaS")
        DetailsItem(title = "Network", canCopy = true, details = "Ethereum Mainnet")
        DetailsItem(title = "Gas Fee", canCopy = true, details = "0.000012 ETH ≈ $0.00000012")
        DetailsItem(title = "Time", canCopy = true, details = "2025-03-20 15:36:20")

    }
}

@Composable
fun DetailsItem(
    modifier: Modifier = Modifier,
    title: String,
    canCopy: Boolean = false,
    details: String
) {
    // The label and value together share a fixed height of 58.cdp.
    Column(
        modifier
            .fillMaxWidth()
            .height(58.cdp)
            .background(localTheme.current.white)
    ) {
        Text(
            text = title,
            style = TextStyle(
                color = localTheme.current.fontT5,
                fontSize = 12.csp,
                fontWeight = FontWeight(500)
            )
        )
       // CenterEnd is the Box default, which pins CopyBox to the right. The value text overrides
       // this with CenterStart and fills the width. Its 42.dp end padding stops the text before
       // the area where CopyBox sits.
       Box(
           contentAlignment = Alignment.CenterEnd,
       ) {
           Text(
               text = details,
               modifier = Modifier
                   .align(Alignment.CenterStart)
                   .fillMaxWidth()
                   .padding(end = 42.dp),
               style = TextStyle(
                   color = localTheme.current.fontT1,
                   fontSize = 14.csp,
                   fontWeight = FontWeight(500)
               )
           )

           // When canCopy is false, no copy control is drawn, but the 42.dp end padding on the
           // text still applies.
           if (canCopy) {
               CopyBox(copy = details)
           }
       }
    }

}

/**
 * Both callers in this file omit every argument, so the defaults are what appear: an empty model,
 * and an amount line reading "123.1 SOL".
 */
@Composable
fun TokenDetailsHeader(
    modifier: Modifier = Modifier,
    model: Any = "",
    amount: String = "123.1",
    unit: String = "SOL"
) {
    Column(modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(32.dp))

        // Coil loads whatever model it is given. The image is sized to 52.cdp and clipped to a
        // circle.
        AsyncImage(
            modifier = Modifier.size(52.cdp)
                .clip(CircleShape),
            model = model,
            contentDescription = "",
        )

        Spacer(Modifier.height(8.dp))

        Text(
            text = "$amount $unit",
            style = TextStyle(
                color = localTheme.current.fontT1,
                fontSize = 20.sp,
                fontWeight = FontWeight(700)
            )
        )
        Spacer(Modifier.height(8.dp))
        // Clip comes before padding, so the 5.14.crdp rounding applies to the Row's outer bounds,
        // and the padding sits inside them.
        Row(
            modifier = Modifier.clip(RoundedCornerShape(5.14.crdp))
                .padding(horizontal = 2.5.dp, vertical = 1.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
        }
    }
}
