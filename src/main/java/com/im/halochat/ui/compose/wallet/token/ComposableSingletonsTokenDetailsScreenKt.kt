/*
 * Holds three ready-made composable lambdas for the token details screen. One shows
 * TokenDetailsScreen with no arguments, one shows a top bar titled "Transaction Details", and one
 * fills a column. That column stacks a header using the icon_sol drawable, a 20dp gap, the Details
 * section and a full-width button. Because they are vals on an object, each lambda is created once
 * and then reused.
 */
package com.im.halochat.ui.compose.wallet.token

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.HaloTopBar

internal object `ComposableSingletons$TokenDetailsScreenKt` {

    internal val lambda_1: @Composable () -> Unit = {
        TokenDetailsScreen()
    }

    internal val lambda_2: @Composable () -> Unit = {
        HaloTopBar("Transaction Details")
    }

    /**
     * The ColumnScope receiver means this lambda only runs as the content of a Column.
     */
    internal val lambda_3: @Composable ColumnScope.() -> Unit = {
        TokenDetailsHeader(model = R.drawable.icon_sol)

        Spacer(modifier = Modifier.height(20.dp))

        Details()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 1.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            // The 14dp horizontal padding insets the full-width button from both screen edges.
            BlueButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp),
                title = "View details on blockchain", onClick = { })
        }

    }
}
