package com.im.halochat.ui.compose.wallet.settings.currency

import androidx.compose.ui.graphics.Color

/**
 * Holds a Compose Color, so building one needs the Compose graphics library.
 */
data class CurrencyBean(
    val symbol:String,
    val bgColor:Color,
    val name:String
)
