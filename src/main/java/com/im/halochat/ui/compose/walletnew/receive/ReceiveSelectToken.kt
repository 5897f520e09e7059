/*
 * Provides the composable slot contents for a network-selection list: a leading icon and
 * placeholder for its search field, a loading block of shimmer rows, and the per-network row. They
 * are exposed as internal lambda values instead of functions, so a screen can pass them straight
 * into slot parameters. The row lambda only forwards its four arguments to ChainListRow.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT5
import com.im.halochat.ui.compose.walletnew.chain.ChainListRow
import com.im.halochat.ui.compose.walletnew.common.WalletShimmerItem

// Leading search icon of the network search field.
internal val searchLeadingIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_wallet_search),
        contentDescription = null,
        modifier = Modifier.size(20.dp, 16.dp),
        tint = Color.Unspecified,
    )
}

// Placeholder shown in the empty network search field.
internal val searchPlaceholder: @Composable () -> Unit = {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 20.dp gap equals the width of the 20.dp by 16.dp search icon above, so the
        // placeholder text starts at the same offset as that icon.
        Spacer(Modifier.width(20.dp))
        // The label comes from LanguageUtils at composition time, and FontWeight(510) is a numeric
        // weight just above Medium (500).
        Text(
            text = LanguageUtils.getUiString(R.string.a_search_for_networks),
            style = TextStyle(
                color = haloT5,
                fontSize = 14.sp,
                fontWeight = FontWeight(510),
                textAlign = TextAlign.Start,
            ),
        )
    }
}

// Shimmer placeholders while the network list is loading.
internal val chainListLoadingItem: @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The count is fixed at six whatever the real list length will be, and all six sit in one
        // Column, so the loading state fills a single lazy item slot rather than six.
        repeat(6) {
            // Each repetition adds one more shimmer row below the last, because Column stacks its
            // children vertically.
            WalletShimmerItem()
        }
    }
}

// Single network row in the selection list.
internal val chainItemContent: @Composable (
    bean: ChainBean,
    isSelected: Boolean,
    isLast: Boolean,
    onClick: () -> Unit,
) -> Unit = { bean, isSelected, isLast, onClick ->
    ChainListRow(
        chain = bean,
        isSelected = isSelected,
        onClick = onClick,
        isLast = isLast,
    )
}
