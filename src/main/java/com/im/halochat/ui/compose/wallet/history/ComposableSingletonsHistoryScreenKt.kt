/*
 * Keeps one reusable composable lambda that draws a top bar titled with the localized
 * wallet-history text, which is looked up through LanguageUtils whenever the lambda composes.
 */
package com.im.halochat.ui.compose.wallet.history

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

object ComposableSingletonsHistoryScreenKt {
    internal val `lambda-1` = composableLambdaInstance(-976907739, false, @Composable {
        HaloTopBar(LanguageUtils.getUiString(R.string.wallet_my_wallet_history))
    })
}
