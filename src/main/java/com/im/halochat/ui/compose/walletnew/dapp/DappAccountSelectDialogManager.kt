/*
 * Shows a bottom-sheet dialog in which the user picks one wallet sub-account for a dapp, and
 * stores that choice per dapp URL. show() looks up the current FragmentActivity, closes any dialog
 * already held in currentDialog, and hosts DappAccountSelectDialogContent inside a
 * HaloBottomSheetWalletDialog. The content reads wallets from HaloWalletSdk, orders them into
 * groups, drops sub-accounts that lack the requested chain, and preselects one account. Tapping a
 * row saves it through DappAccountStorage and runs the callbacks. A per-call handled flag lets the
 * closing dialog tell a completed pick from a plain user dismissal.
 */
package com.im.halochat.ui.compose.walletnew.dapp

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloB2
import com.im.halochat.theme.haloB3
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.dialog.HaloBottomSheetWalletDialog
import com.im.halochat.utils.LogUtil

/**
 * As a singleton, the object keeps at most one dialog reference in currentDialog, and every show()
 * call shares it.
 */
object DappAccountSelectDialogManager {
    private const val TAG = "DappAccountDialog"

    /**
     * One selectable row. walletId repeats the owning group's id, so a selection is matched by the
     * (walletId, accountId) pair and not by accountId alone.
     */
    internal data class DappWalletAccountUi(
        val walletId: String,
        val accountId: String,
        val accountName: String,
        val avatarRes: Int,
    )

    /**
     * One card per top-level wallet. isPrivate is true only when the wallet's type is
     * "privateKey".
     */
    internal data class DappWalletGroupUi(
        val walletId: String,
        val walletName: String,
        val isPrivate: Boolean,
        val accounts: List<DappWalletAccountUi>,
    )

    /**
     * Avatars are picked by (walletIndex + accountIndex) modulo the list size of 12. For example,
     * wallet 2 and account 11 give 13 % 12 = 1, which is the second avatar. Rows with equal index
     * sums share an avatar.
     */
    private val DAPP_AVATAR_LIST = listOf(
        R.mipmap.account_avatar01,
        R.mipmap.account_avatar02,
        R.mipmap.account_avatar03,
        R.mipmap.account_avatar04,
        R.mipmap.account_avatar05,
        R.mipmap.account_avatar06,
        R.mipmap.account_avatar07,
        R.mipmap.account_avatar08,
        R.mipmap.account_avatar09,
        R.mipmap.account_avatar10,
        R.mipmap.account_avatar11,
        R.mipmap.account_avatar12,
    )

    /**
     * Set just after a dialog is shown. It is cleared by dismiss() and by that dialog's
     * onDismissed callback.
     */
    private var currentDialog: HaloBottomSheetWalletDialog? = null

    /**
     * Returns false and shows nothing when there is no current FragmentActivity, otherwise true
     * once the dialog is shown. onDismiss runs only if the sheet closes before any row was tapped.
     * onSaved runs after every tap. onAccountSaved runs only when storage returns a saved
     * preference.
     */
    fun show(
        dappUrl: String? = null,
        requestedChainType: String? = null,
        onAccountSaved: (DappAccountPref) -> Unit = {},
        onDismiss: () -> Unit = {},
        onSaved: () -> Unit = {},
    ): Boolean {
        LogUtil.e(TAG, "show requested: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}")
        // The safe cast means that a current activity which is not a FragmentActivity counts as a
        // failure too, because the sheet needs its supportFragmentManager.
        val activity = ActivityTaskManager.getInstance().getCurrentShowActivity() as? FragmentActivity
        if (activity == null) {
            LogUtil.e(TAG, "show failed: no current activity, dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}")
            return false
        }

        // Closes the previously tracked sheet so that two selection dialogs never stack.
        dismiss()

        // Captured by both lambdas below and local to this call. Each tap sets it before the sheet
        // closes, so onDismissed can tell a completed pick from a user dismissal.
        var handled = false
        val dialog = HaloBottomSheetWalletDialog(
            onDismissed = {
                currentDialog = null
                if (!handled) {
                    // Reached on the close icon, or on any other close that happens without a row
                    // tap.
                    LogUtil.e(TAG, "dialog dismissed by user: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}")
                    onDismiss()
                } else {
                    LogUtil.e(TAG, "dialog dismissed after completion: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}")
                }
            },
            content = { dismiss ->
                Column(modifier = Modifier.fillMaxSize()) {
                    // weight(1f) lets the content fill the sheet's column. Both save callbacks set
                    // handled first. onSaved then calls the caller's onSaved and closes the sheet
                    // itself, so the caller does not need to call dismiss().
                    DappAccountSelectDialogContent(
                        dappUrl = dappUrl,
                        requestedChainType = requestedChainType,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        onDismissRequest = { dismiss.invoke() },
                        onAccountSaved = {
                            handled = true
                            onAccountSaved(it)
                        },
                        onSaved = {
                            handled = true
                            onSaved()
                            dismiss.invoke()
                        },
                    )
                }
            },
        )
        // currentDialog is assigned only after show(), so a dismiss() made during show() cannot
        // reach this dialog.
        dialog.show(activity.supportFragmentManager, "dapp_account_select_dialog")
        currentDialog = dialog
        LogUtil.d(TAG, "show success: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}")
        return true
    }

    /**
     * With no tracked dialog, this only logs and clears the field.
     */
    fun dismiss() {
        LogUtil.d(TAG, "dismiss called")
        currentDialog?.dismiss()
        currentDialog = null
    }

    /**
     * Builds the sheet body, and can be used on its own. dappUrl selects which stored preference
     * to preselect and where a pick is saved. A null or blank requestedChainType disables chain
     * filtering.
     */
    @Composable
    fun DappAccountSelectDialogContent(
        dappUrl: String? = null,
        requestedChainType: String? = null,
        modifier: Modifier = Modifier,
        onDismissRequest: () -> Unit,
        onAccountSaved: (DappAccountPref) -> Unit = {},
        onSaved: () -> Unit = {},
    ) {
        // The wallet bean is fetched on each recomposition. Because the remember blocks below are
        // keyed on it, a different bean instance rebuilds the groups and reloads the saved
        // preference.
        val sdk = HaloWalletSdk.getInstance()
        val walletAccountBean = sdk.getWalletAccount()
        // Keyed on the bean and the chain type only. dappUrl is read here just for logging, so a
        // change to dappUrl alone does not rebuild the groups.
        val walletGroups = remember(walletAccountBean, requestedChainType) {
            walletAccountBean?.let { bean ->
                LogUtil.e(TAG, "content build groups start: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}, walletCount=${bean.accounts.size}")
                // The ordered wallets are mapped to groups. walletIndex is a wallet's position
                // before empty groups are removed, so avatars stay stable when chain filtering
                // hides a whole wallet. A group keeps only sub-accounts whose seriesWallets map
                // contains the requested chain key, and groups left with no accounts are dropped.
                val mnemonicAccounts = mutableListOf<AccountBean>()
                val privateKeyAccounts = mutableListOf<AccountBean>()

                // The default wallet comes first, then other mnemonic wallets, then private-key wallets.
                bean.accounts.firstOrNull { it.isDefault }?.let { defaultAccount ->
                    mnemonicAccounts += defaultAccount
                }

                // Every default wallet is skipped here. Only the first default was added above, so
                // any further wallet flagged default is left out entirely. The first default is
                // added whatever its type. Other wallets whose type is neither "privateKey" nor
                // "mnemonic" are ignored, because the when has no else branch.
                bean.accounts.forEach { account ->
                    if (account.isDefault) return@forEach
                    when (account.type) {
                        "privateKey" -> privateKeyAccounts += account
                        "mnemonic" -> mnemonicAccounts += account
                    }
                }

                (mnemonicAccounts + privateKeyAccounts).mapIndexed { walletIndex, account ->
                    DappWalletGroupUi(
                        walletId = account.id,
                        walletName = account.name.orEmpty(),
                        isPrivate = account.type == "privateKey",
                        accounts = account.derivedWallets.filter { wallet ->
                            requestedChainType.isNullOrBlank() || wallet.seriesWallets.containsKey(requestedChainType)
                        }.mapIndexed { accountIndex, wallet ->
                            DappWalletAccountUi(
                                walletId = account.id,
                                accountId = wallet.id,
                                accountName = wallet.name.trim(),
                                avatarRes = DAPP_AVATAR_LIST[(walletIndex + accountIndex) % DAPP_AVATAR_LIST.size],
                            )
                        },
                    )
                }.filter { it.accounts.isNotEmpty() }.also { result ->
                    val totalAccounts = result.sumOf { it.accounts.size }
                    // These counts are taken after empty groups are removed, so they match what
                    // the list shows.
                    LogUtil.e(TAG, "content build groups result: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}, groupCount=${result.size}, accountCount=$totalAccounts")
                }
            } ?: run {
                // A missing bean yields no groups, which leads to the empty-state message below.
                LogUtil.e(TAG, "content walletAccountBean is null: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}")
                emptyList()
            }
        }
        // The preference stored for this dapp. It is reloaded when the bean or dappUrl changes.
        val savedAccount = remember(walletAccountBean, dappUrl) {
            DappAccountStorage.get(dappUrl).also {
                if (it != null) {
                    LogUtil.e(TAG, "content savedPref hit: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}, walletId=${it.walletId}, accountId=${it.accountId}")
                } else {
                    LogUtil.e(TAG, "content savedPref miss: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}")
                }
            }
        }
        // Remembered without keys, so the SDK's current account is read once while this content is
        // in the composition. Later changes to it are not picked up.
        val currentAccountId = remember { sdk.getCurrentAccountId() }
        // Preselect the saved account, else the SDK's current account, else the first available one.
        var selectedAccount by remember(walletGroups, savedAccount) {
            // A saved preference counts only if its exact pair survived the chain filter. The SDK
            // fallback matches on accountId alone. The value is recomputed when the groups or the
            // saved preference change, and it is null when no groups exist.
            mutableStateOf(
                walletGroups.flatMap { it.accounts }.firstOrNull {
                    savedAccount != null && it.walletId == savedAccount.walletId && it.accountId == savedAccount.accountId
                }
                    ?: walletGroups.flatMap { it.accounts }.firstOrNull { it.accountId == currentAccountId }
                    ?: walletGroups.firstOrNull()?.accounts?.firstOrNull(),
            )
        }

        // Padding is applied before clip and background, so the top 62 units are not painted and
        // the rounded top corners begin below them.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top = 62.cdp())
                .clip(RoundedCornerShape(topStart = 26.crdp(), topEnd = 26.crdp()))
                .background(haloB2),
        ) {
            Spacer(modifier = Modifier.height(12.cdp()))
            // The close icon calls onDismissRequest. Inside show() this closes the sheet without
            // setting handled, so the caller's onDismiss runs.
            CustomTopBar(
                LanguageUtils.getUiString(R.string.a_wallet_dapp_select_wallet),
                rightIconRes = R.drawable.ic_top_close,
                onRightClick = onDismissRequest,
            )
            Spacer(modifier = Modifier.height(16.cdp()))
            // Empty either when there is no wallet data or when no sub-account has the requested
            // chain.
            if (walletGroups.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_wallet_dapp_select_account_empty),
                        style = TextStyle(
                            color = LocalTheme.current.fontT1,
                            fontSize = 14.csp(),
                            fontWeight = FontWeight(500),
                        ),
                    )
                }
            } else {
                // weight(1f) gives the list the height left under the top bar and spacers, so it
                // scrolls within the sheet.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    // Lazy-list keys must be unique, so every group's walletId has to be distinct.
                    // Two wallets with the same id would break the list.
                    items(walletGroups, key = { it.walletId }) { walletGroup ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(haloB3)
                                .padding(horizontal = 16.dp),
                        ) {
                            Spacer(modifier = Modifier.height(24.cdp()))
                            Text(
                                text = walletGroup.walletName,
                                style = TextStyle(
                                    color = LocalTheme.current.fontT1,
                                    fontSize = 17.csp(),
                                    fontWeight = FontWeight(600),
                                ),
                            )
                            Spacer(modifier = Modifier.height(8.cdp()))
                            // Rows inside a card are laid out eagerly. Only whole cards are lazy.
                            walletGroup.accounts.forEachIndexed { accountIndex, walletAccount ->
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(52.cdp())
                                        .clickable {
                                            // Updating the state first lets the checkmark move at
                                            // once, even though in show() the sheet closes right
                                            // after.
                                            selectedAccount = walletAccount
                                            // A save happens on every tap, including a tap on the
                                            // row that is already selected. requestedChainType is
                                            // stored with the pick and may be null.
                                            val saved = DappAccountStorage.saveDappAccount(
                                                dappUrl = dappUrl,
                                                walletId = walletAccount.walletId,
                                                subAccountId = walletAccount.accountId,
                                                accountName = walletAccount.accountName,
                                                chainType = requestedChainType,
                                            )
                                            LogUtil.e(TAG, "content save success: dappUrl=${dappUrl.orEmpty()}, requestedChainType=${requestedChainType.orEmpty()}, walletId=${walletAccount.walletId}, accountId=${walletAccount.accountId}")
                                            // A null result skips onAccountSaved, but onSaved
                                            // still runs. Inside show(), that call closes the
                                            // sheet.
                                            if (saved != null) {
                                                onAccountSaved(saved)
                                            }
                                            onSaved()
                                        }
                                        .padding(horizontal = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                ) {
                                    Image(
                                        painter = painterResource(walletAccount.avatarRes),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .width(30.cdp())
                                            .aspectRatio(1f),
                                    )
                                    Spacer(modifier = Modifier.width(12.cdp()))
                                    Text(
                                        text = walletAccount.accountName,
                                        modifier = Modifier.weight(1f),
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        style = TextStyle(
                                            color = LocalTheme.current.fontT1,
                                            fontSize = 16.csp(),
                                            fontWeight = FontWeight(500),
                                        ),
                                    )
                                    Spacer(modifier = Modifier.width(12.cdp()))
                                    // The square turns PrimaryDefault only for the row whose
                                    // (walletId, accountId) pair equals the selection. Otherwise
                                    // it stays transparent.
                                    Box(
                                        modifier = Modifier
                                            .width(24.cdp())
                                            .aspectRatio(1f)
                                            .clip(RoundedCornerShape(6.cdp()))
                                            .background(
                                                if (selectedAccount?.walletId == walletAccount.walletId &&
                                                    selectedAccount?.accountId == walletAccount.accountId
                                                ) {
                                                    LocalTheme.current.PrimaryDefault
                                                } else {
                                                    Color.Transparent
                                                },
                                            ),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // Uses the same pair test as the background, so the check
                                        // icon and the fill always appear together.
                                        if (selectedAccount?.walletId == walletAccount.walletId &&
                                            selectedAccount?.accountId == walletAccount.accountId
                                        ) {
                                            Image(
                                                painter = painterResource(com.im.halochat.R.mipmap.wallet_privacy_select),
                                                contentDescription = null,
                                                modifier = Modifier.fillMaxSize().padding(5.cdp()),
                                            )
                                        }
                                    }
                                }
                                // Adds a gap between rows, but none after the last row, whose
                                // bottom space comes from the card's closing spacer.
                                if (accountIndex != walletGroup.accounts.lastIndex) {
                                    Spacer(modifier = Modifier.height(8.cdp()))
                                }
                            }
                            Spacer(modifier = Modifier.height(24.cdp()))
                        }
                    }
                    // A trailing item keeps the last card from sitting flush against the bottom of
                    // the list.
                    item {
                        Spacer(modifier = Modifier.height(24.cdp()))
                    }
                }
            }
        }
    }
}
