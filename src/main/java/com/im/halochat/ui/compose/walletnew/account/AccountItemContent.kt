/*
 * Renders one account in a lazy list as a WalletCard followed by a 24-unit spacer. Each derived
 * wallet becomes a row flagged as selected when its id equals the shared current-id state.
 * Choosing a row writes the ids to the SDK singleton, runs a switch check in a global coroutine,
 * and only after that updates the state and leaves the screen on the main thread.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.im.halochat.ui.compose.ext.cdp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 账户列表中单个账户的item内容
 */
class AccountItemContent(
    private val items: List<AccountBean>,
    private val navController: NavController,
    private val currentAccountIdState: MutableState<String>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val account = items[index]
        val name = account.name ?: "Halo Wallet"
        val walletInfoList =
            account.derivedWallets.map {
                // Reading the state here makes this item recompose when the current id changes, so
                // the flag follows each switch. For example, with current id "w2", only the
                // derived wallet whose id is "w2" is marked.
                AccountInfo(
                    account.id,
                    it.id,
                    it.name,
                    it.id == currentAccountIdState.value
                )
            }
        // Keyed on account and navController only; the state object is captured, not part of the
        // key.
        val onSwitchWallet: (String) -> Unit = remember(account, navController) {
            {
                // These two SDK updates run synchronously before the coroutine starts, so the UI
                // state and navigation change only after switchAccountCheck returns.
                HaloWalletSdk.getInstance()
                    .updateCurrentAccountId(it)
                HaloWalletSdk.getInstance()
                    .updateCurrentWalletId(account.id)
                GlobalScope.launch {
                    HaloWalletSdk.getInstance().switchAccountCheck()
                    // The state write and popBackStack are moved to the main dispatcher because
                    // Compose state and navigation are driven from the UI thread.
                    withContext(Dispatchers.Main) {
                        currentAccountIdState.value = it
                        navController.popBackStack()
                    }
                }
            }
        }
        WalletCard(
            name,
            walletInfoList,
            onSwitchWallet,
        )
        Spacer(
            modifier = Modifier.height(
                24.cdp()
            )
        )
    }
}
