/*
 * Handles a tap on a chain's show/hide toggle for the current sub-account. A hidden chain is shown
 * at once if the account already has a wallet for its chain type. Otherwise, for accounts not
 * marked as private-key accounts, it first asks the SDK to add that chain type to the current
 * wallet. A shown chain is hidden only when the account has that type. Each path that cannot
 * proceed shows the same error toast.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.utils.ToastUtil

internal class ChainAddToggleAction(
    private val currentAccount: SubAccountBean?,
    private val chain: ChainBean,
    private val vm: ChainViewModel,
    private val isPrivateKeyAccount: Boolean,
    private val playingLottieChainIds: SnapshotStateMap<Long, Boolean>
) : () -> Unit
{
    override fun invoke() {
        // Without an account nothing can be updated, so it shows the toast and returns before
        // touching the chain.
        val account = currentAccount ?: run {
            ToastUtil.show(LanguageUtils.getUiStringCommon(com.im.halochat.R.string.a_wallet_error_update))
            return
        }
        if (!chain.isShow) {
            when {
                // The wallet for this type already exists: mark the entry shown and reload the
                // list right away.
                account.seriesWallets.containsKey(chain.chain_type) -> {
                    HaloWalletSdk.instance.updateEditEntry(chain.chain_id, chain.chain_type ?: "", true)
                    vm.reload()
                }
                // Creating the chain needs a known chain type and an account not marked as
                // private-key.
                !isPrivateKeyAccount && chain.chain_type != null -> {
                    val currentWalletId = HaloWalletSdk.instance.getCurrentWalletId()
                    // The update runs through a callback. On success the entry is marked shown and
                    // the chain id is flagged for its animation; this branch does not call
                    // vm.reload.
                    HaloWalletSdkExt.updateAccountChain("",currentWalletId, chain.chain_type ?: "") {
                        // A null result counts as failure, the same as false.
                        if (it == true) {
                            HaloWalletSdk.instance.updateEditEntry(chain.chain_id, chain.chain_type ?: "", true)
                            playingLottieChainIds[chain.chain_id] = true
                        } else {
                            ToastUtil.show(LanguageUtils.getUiStringCommon(com.im.halochat.R.string.a_wallet_error_update))
                        }
                    }
                }
                else -> {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(com.im.halochat.R.string.a_wallet_error_update))
                }
            }
        } else {
            // The animation flag is cleared before the check, so it stays false even when hiding
            // fails.
            playingLottieChainIds[chain.chain_id] = false
            if (account.seriesWallets.containsKey(chain.chain_type)) {
                HaloWalletSdk.instance.updateEditEntry(chain.chain_id, chain.chain_type ?: "", false)
                vm.reload()
            } else {
                ToastUtil.show(LanguageUtils.getUiStringCommon(com.im.halochat.R.string.a_wallet_error_update))
            }
        }
    }
}
