/*
 * Holds the crypto management screen's search icon slot as a stored composable lambda. It draws a
 * fixed drawable sized 20 by 16 through wdp2. Its content description is null, so accessibility
 * services treat it as decorative.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.im.halochat.R
import com.im.halochat.ui.compose.ext.wdp2

internal object ManageCryptoScreenSlots {
    // Search icon drawn with its own colors
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_wallet_search),
            contentDescription = null,
            modifier = Modifier.size(
                20.wdp2(),
                16.wdp2()
            ),
            tint = Color.Unspecified
        )
    }
}
