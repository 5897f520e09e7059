/*
 * Supplies the transfer screen's rows: a small error icon for insufficient balance, and two
 * wrappers that pass token and chain entries to the shared list-row composables. The selection
 * flag, last-item flag and click handler go through unchanged.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.ui.compose.walletnew.chain.ChainListRow

@Composable
fun AnimatedVisibilityScope.TransferInsufficientBalanceTip() {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // The 6 dp spacer sets the 16 dp icon apart from the content before it.
        Spacer(modifier = Modifier.width(6.dp))
        Image(
            painter = painterResource(R.drawable.ic_wallet_transfer_error_tips), contentDescription = "insufficient balance",
            modifier = Modifier.size(16.dp)
        )
    }
}

@Composable
internal fun TransferTokenRow(bean: SelectedTokenBean, isSelected: Boolean, isLast: Boolean, onClick: () -> Unit) {

    TokenListRow(token = bean, isSelected = isSelected, onClick = onClick, isLast = isLast)
}

@Composable
internal fun TransferChainRow(bean: ChainBean, isSelected: Boolean, isLast: Boolean, onClick: () -> Unit) {

    ChainListRow(chain = bean, isSelected = isSelected, onClick = onClick, isLast = isLast)
}
