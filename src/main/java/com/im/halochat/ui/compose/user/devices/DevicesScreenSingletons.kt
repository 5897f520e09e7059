package com.im.halochat.ui.compose.user.devices

import androidx.compose.runtime.Composable
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

/**
 * Composable lambdas without captured state, held once for the devices screen.
 */
internal object DevicesScreenSingletons {
           // Top bar showing the devices title
           val topBar = @Composable {
               // The title string is looked up each time the lambda runs, not once when the object
               // is created.
               HaloTopBar(
                   title = LanguageUtils.getUiString(R.string.settings_devices)
               )
           }
}
