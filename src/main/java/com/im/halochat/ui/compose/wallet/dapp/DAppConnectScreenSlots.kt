/*
 * Holds the DApp connection screen's top bar as one composable lambda built once by
 * composableLambdaInstance, so every caller reuses the same instance.
 */
package com.im.halochat.ui.compose.wallet.dapp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

object DAppConnectScreenSlots {
    /**
     * Single shared instance; the integer key identifies this lambda's group.
     */
    internal val connectionTopBar = composableLambdaInstance(-1637756500, false, @Composable {
        HaloTopBar(LanguageUtils.getUiString(R.string.wallet_dapp_connection))
    })
}
