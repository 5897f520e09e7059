/*
 * Builds the wallet settings page: a top bar whose back icon pops the navigation stack, then two
 * labelled groups of rows inside rounded containers. Each row is a WalletSettingsItem with an
 * icon, a localized title and a click action. Most actions push a route onto the shared navigation
 * controller. The sync row instead shows a global loading overlay and pulls wallet data in a
 * coroutine, then returns to the main thread to toast the result and hide the overlay. A preview
 * function renders the whole screen inside PreviewFunc.
 */
package com.im.halochat.ui.compose.wallet.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.profile.RoundedContainer
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun WalletSettingsScreen(modifier: Modifier = Modifier) {

    var isLoading by remember {
        mutableStateOf(false)
    }

    // One controller read from the composition local serves every click handler below, both for
    // the back pop and for each row's push.
    val navController = LocalNavController.current

    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.nav_wallet),
                modifier = Modifier.background(LocalTheme.current.background),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = {
                    navController.pop()
                },
                onRightClick = {}
            )
        },
        containerColor = LocalTheme.current.background
    ) {

        // Both section headers use the same padding and small medium-weight text in the theme's
        // fontT4 color, so a change to one usually belongs in the other.
        Text(
            text = LanguageUtils.getUiString(R.string.settings_security),
            modifier = Modifier.padding(top = 18.dp, start = 14.dp, bottom = 12.dp),
            style = TextStyle(
                fontWeight = FontWeight(500),
                fontSize = 11.sp,
                lineHeight = 11.sp,
                color = LocalTheme.current.fontT4,
            )
        )

        RoundedContainer {
            WalletSettingsItem(
                titleIcon = R.drawable.icon_wallet_security,
                title = LanguageUtils.getUiString(R.string.a_wallet_security_code),
                onClick = {
                    navController.push(Destinations.WalletSecurityCodeScreen.route)
                }
            )
            // SettingsItemSpa separates rows; in both containers it is also placed after the last
            // row.
            SettingsItemSpa()
            WalletSettingsItem(
                titleIcon = R.drawable.icon_wallet_sync,
                title = LanguageUtils.getUiString(R.string.a_extracted_sync_wallet_account),
                onClick = {
                    LoadingUtils.getInstance().showLoading()
                    GlobalScope.launch {
                        // The pull reports its outcome only as a Boolean, which picks the toast
                        // text below.
                        val success = HaloWalletSdkExt.pullWalletData()
                        // The toast and the loading dialog are UI work, so they run on
                        // Dispatchers.Main rather than on the coroutine's background thread.
                        withContext(Dispatchers.Main) {
                            // A true result shows the success string and false shows the failure
                            // string; both use getUiStringCommon rather than getUiString.
                            ToastUtil.show(
                                if (success) LanguageUtils.getUiStringCommon(R.string.a_wallet_sync_success)
                                else LanguageUtils.getUiStringCommon(R.string.a_wallet_sync_fail)
                            )
                            // The overlay is hidden after the toast on both the success and the
                            // failure path.
                            LoadingUtils.getInstance().dismissLoading()
                        }
                    }
                }
            )
            SettingsItemSpa()
        }

        Text(
            text = LanguageUtils.getUiString(R.string.profile_settings),
            modifier = Modifier.padding(top = 18.dp, start = 14.dp, bottom = 12.dp),
            style = TextStyle(
                fontWeight = FontWeight(500),
                fontSize = 11.sp,
                lineHeight = 11.sp,
                color = LocalTheme.current.fontT4,
            )
        )

        // The second group holds three rows, each pushing its own destination: the currency
        // screen, ChainAddScreen for the network row, and the node settings screen.
        RoundedContainer {
            WalletSettingsItem(
                titleIcon = R.drawable.icon_wallet_currency,
                title = LanguageUtils.getUiString(R.string.a_wallet_currency),
                onClick = {
                    navController.push(Destinations.WalletCurrencyScreen.route)
                }
            )

            SettingsItemSpa()

            WalletSettingsItem(
                titleIcon = R.drawable.icon_wallet_network,
                title = LanguageUtils.getUiString(R.string.a_wallet_network),
                onClick = {
                    navController.push(Destinations.ChainAddScreen.route)
                }
            )

            SettingsItemSpa()

            WalletSettingsItem(
                titleIcon = R.drawable.icon_wallet_node,
                title = LanguageUtils.getUiString(R.string.a_extracted_node_setting),
                onClick = {
                    navController.push(Destinations.NodeSettingsScreen.route)
                }
            )

            SettingsItemSpa()
        }
    }
}

/**
 * This preview wraps the real screen, so it relies on PreviewFunc to supply the navigation
 * controller and theme that the screen reads.
 */
@Composable
fun SendScreenPreView(modifier: Modifier = Modifier) {
    PreviewFunc {
        WalletSettingsScreen()
    }
}
