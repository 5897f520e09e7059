/*
 * Renders one wallet home list item: an optional security-code prompt, the account plan with its
 * action buttons, and a backup reminder that can be dismissed, all separated by fixed-height
 * spacers. Every click handler does one of three things: it pushes a route on the navigation
 * controller, shows a toast, or writes to one of the boolean states passed into the constructor.
 * The view model is only read here, to decide whether the prompt appears and to feed the account
 * plan.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.ToastUtil

/**
 * The three MutableState values belong to the caller. This class writes them from click handlers
 * and reads showBackup during composition, so a change to showBackup recomposes this item.
 */
internal class WalletHomeItemContent(
    private val vm: WalletHomeViewModel,
    private val navController: NavController,
    private val showSwitchAccountBottom: MutableState<Boolean>,
    private val showWalletAddress: MutableState<Boolean>,
    private val showBackup: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(
        item: LazyItemScope
    ) {

        Spacer(modifier = Modifier.height(5.dp))

        /** Direct users to set a security code. */
        vm.walletAccountBean?.takeIf { it.isChange == false }?.run {
            // The prompt appears only when an account is loaded and its isChange is exactly false.
            // A null account, or any other isChange value, hides it.
            SecurityCodeState(onClick = { navController.push(Destinations.SetSecurityCodeScreen.route) })
        }
        Spacer(modifier = Modifier.height(10.dp))

        /** Account plan with account switching, receive, send, swap, history, more, wallet address and DApp actions. */
        AccountPlan(
            vm = vm,
            onAccountClick = {
                showSwitchAccountBottom.value = true
            },
            onReceiveClick = {
                navController.push(Destinations.UserQrcodeScreen.route)
            },
            onSendClick = {
                navController.push(Destinations.SendScreen.route)
            },
            onSwapClick = {
                ToastUtil.show("onSwap")
            },
            onHistoryClick = {
                navController.push(Destinations.HistoryScreen.route)
            },
            onMoreClick = {
                ToastUtil.show("onMore")
            },
            onWalletAddressClick = {
                showWalletAddress.value = true
            },
            onDAppClick = {
                navController.push(Destinations.DAppConnectScreen.route)
            }
        )
        Spacer(modifier = Modifier.height(10.dp))

        /** Backup reminder, shown until it is closed. */
        if (showBackup.value) {
            // Closing sets showBackup to false, which removes both the reminder and its trailing
            // spacer until something sets that state back to true.
            Rectangle(
                onClick = {
                    navController.push(Destinations.WalletBackupScreen.route)
                },
                onCloseClick = { showBackup.value = false }
            )
            Spacer(modifier = Modifier.height(10.dp))
        }

    }

}
