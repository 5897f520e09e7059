/*
 * Defines a list item pairing a drawable icon with a name, defaulting to the BTC icon and empty
 * text.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.annotation.DrawableRes
import com.im.halochat.R

data class TrendingBean(
    @DrawableRes val icon: Int = R.drawable.icon_btc,
    val name: String = "",
)
