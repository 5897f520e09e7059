/*
 * Holds the send screen's composable lambdas as properties of a single object. Each lambda is
 * created once and shared by every caller. The top bar title comes from LanguageUtils each time it
 * composes.
 */
package com.im.halochat.ui.compose.wallet.send

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

// Shared composable lambdas used by the send screen
@Suppress("ktlint:standard:property-naming")
internal object SendScreenSlots {

    internal val sendScreen: @Composable () -> Unit = {
        SendScreen()
    }

    internal val sendTopBar: @Composable () -> Unit = {
        HaloTopBar(
            title = LanguageUtils.getUiString(R.string.a_send),
        )
    }

    internal val scanIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.icon_wallet_send_scan),
            contentDescription = "",
        )
    }
}
