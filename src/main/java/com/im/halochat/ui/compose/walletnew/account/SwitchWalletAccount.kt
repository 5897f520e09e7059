/*
 * This is a suspending version of the switch step: it waits for the SDK's switch check, then sets
 * the shared current id and pops navigation on the main thread, so callers may run it from any
 * dispatcher.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.extension.pop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换钱包选择
 */
suspend fun switchWalletAccount(
    accountId: String,
    navController: NavController,
    currentAccountIdState: MutableState<String>
) {
    HaloWalletSdk.getInstance().switchAccountCheck()
    withContext(Dispatchers.Main) {
        currentAccountIdState.value = accountId
        navController.pop()
    }
}
