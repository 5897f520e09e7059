/*
 * Draws the copy icon for an account row, stretched to fill the bounds that the caller's modifier
 * gives it.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.im.halochat.R

@Composable
fun AccountItemCopyIcon(modifier: Modifier) {
        Image(
            painter = painterResource(R.drawable.icon_copy),
            contentDescription = "",
            modifier = modifier.fillMaxSize()
        )
}
