/*
 * Renders one wallet account as a clickable rounded card. A left column stacks the account name
 * with an optional "No Backup" tag, the prefixed amount, and the currency with a shortened address
 * and a copy control. When the account is selected, the card also gets a border and a trailing
 * check icon. Colors come from LocalTheme, and sizes go through cdp, crdp and csp. The row holds
 * no state of its own: a tap only calls onSelected, and the caller supplies isSelected.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.widget.copy.CopyBox
import com.im.halochat.utils.formatWithEllipsis

// Draws one selectable wallet account row with its name, amount, currency, address
// and optional checked mark.
@Composable
fun AccountItem(modifier: Modifier = Modifier,
                accountName: String,
                isBackedUp : Boolean = false,
                amountPrefix : String = "",
                amount: String,
                currency: String,
                address: String,
                isSelected:Boolean = true,
                onSelected: () -> Unit
                ){

    // Clip comes before clickable and background, so both the ripple and the white fill stay
    // inside the rounded corners; padding comes last, so the content is inset from the border.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(cdp(92))
            .clip(RoundedCornerShape(crdp(10)))
            .clickable {
                // Only reports the tap; the border and check mark change only when the caller
                // passes a new isSelected.
                onSelected()
            }
            .background(LocalTheme.current.white)
            .then(if(isSelected){
                // The border repeats the clip radius so the outline follows the rounded corners;
                // an unselected row gets the empty Modifier and no outline.
                Modifier.border(1.dp, LocalTheme.current.zise, RoundedCornerShape(crdp(10)))
            }else{
                Modifier
            }
            ).padding(horizontal = 12.dp),
        horizontalArrangement = if(isSelected)  Arrangement.SpaceBetween else  Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With isSelected the parent Row uses SpaceBetween, which pushes the check icon to the
        // right edge; otherwise the column simply starts at the left.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically){
                Text(text = accountName, style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = csp(14),
                    fontWeight = FontWeight(600),
                ))
                Spacer(modifier = Modifier.width(4.dp))
                // The red tag is shown whenever isBackedUp is false, which is also its default, so
                // callers must pass true to hide it.
                if(!isBackedUp){
                    Text(
                        modifier = Modifier
                            .clip(RoundedCornerShape(crdp(4)))
                            .background(LocalTheme.current.fontRed.copy(alpha = 0.1f))
                            .padding(horizontal = 4.dp),
                        text = "No Backup", style = TextStyle(
                            color = LocalTheme.current.fontRed,
                            fontSize = csp(11),
                            fontWeight = FontWeight(500),
                            textAlign = TextAlign.Center,
                        ))
                }
            }
            Spacer(modifier = Modifier.height(2.5.dp))
            // amountPrefix defaults to an empty string, so the amount can appear alone; for
            // example, prefix "$" and amount "12.30" render as "$12.30".
            Text(text = "${amountPrefix}${amount}", style = TextStyle(
                color = LocalTheme.current.fontT5,
                fontSize = csp(12),
                fontWeight = FontWeight(500),
            ))
            Spacer(modifier = Modifier.height(12.dp))
            Row( verticalAlignment = Alignment.CenterVertically) {
                // Only the displayed address is shortened by formatWithEllipsis, while the copy
                // control below gets the full string.
                Text(text = "${currency}: ${address.formatWithEllipsis()}", style = TextStyle(
                    color = LocalTheme.current.fontT5,
                    fontSize = csp(12),
                    fontWeight = FontWeight(500),
                ))
                Spacer(modifier = Modifier.width(4.dp))
                // The 12 dp copy control receives the full address, not the shortened text shown
                // beside it.
                CopyBox(
                    modifier = Modifier.size(12.dp),
                    copy = address,
                    content = {
                        Box(modifier = modifier)
                    },
                )
            }
        }
        // The check icon is drawn only for the selected row, at 18 scaled dp clipped to a circle.
        if(isSelected){
            Image(painter = painterResource(R.drawable.icon_account_checked), contentDescription = "", modifier = Modifier
                .clip(CircleShape)
                .size(cdp(18))
            )
        }
    }
}
