/*
 * Holds two reusable composable lambdas: one draws the custom token screen, and the other draws a
 * top bar titled with the localized custom-token text.
 */
package com.im.halochat.ui.compose.wallet.customtoken

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

object ComposableSingletonsCustomTokenScreenKt {
    internal val `lambda-1` = composableLambdaInstance(-1834516070, false, @Composable {
        CustomTokenScreen()
    })

    internal val `lambda-2` = composableLambdaInstance(292085305, false, @Composable {
        // The title is looked up through LanguageUtils each time this lambda composes.
        HaloTopBar(LanguageUtils.getUiString(R.string.wallet_manage_custom_token))
    })
}
