/*
 * Prepares a transfer from one chosen token and opens the transfer home route. It finds the
 * matching selectable chain, wraps the token's fields in a selection of single-entry lists, stores
 * these and a from-token flag in TransferDataManager, then navigates on the main dispatcher.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.ui.compose.walletnew.transfer.SelectedTokenBean
import com.im.halochat.ui.compose.walletnew.transfer.TransferDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * TokenTransferSelection
 * @param token TokenListBean
 * @param nav NavController
 */
suspend fun tokenTransferSelection(token: TokenListBean, nav: NavController) {
    val list = HaloWalletSdk.getInstance().getCanSelectChainList()
    var chainBean : ChainBean? = null
    for (item in list) {
        // Both chain_id and chain_type must match, and the first match wins. With no match,
        // chainBean stays null and the wallet address below becomes an empty string.
        if (token.chain_id == item.chain_id && token.chain_type == item.chain_type) {
            chainBean = item
            break
        }
    }
    val tokenBean = SelectedTokenBean(
        token.chain_logo,
        token.symbol,
        token.token_logo,
        mutableListOf(token.chain_id),
        mutableListOf(token.chain_type),
        mutableListOf(token.tp_id),
        mutableListOf(token.contract_address),
        mutableListOf(token.decimal),
        mutableListOf(token.fetchTokenBalance),
        mutableListOf(HaloWalletSdk.getInstance()
            .getCurrentAccount()
            ?.seriesWallets
            ?.get(chainBean?.chain_type ?: "")?.walletAddress ?: ""),
        mutableListOf(token.priceBean?.price ?: "")
    )
    // These are stored before navigating, so they are already set when the route is pushed.
    TransferDataManager.putTokenFrom(true)
    TransferDataManager.putChainBean(chainBean)
    TransferDataManager.putSelectTokenBean(tokenBean)
    withContext(Dispatchers.Main) {
        transferHomeNavigation(nav)
    }
}
