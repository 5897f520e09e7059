/*
 * Draws one rounded white card in a lazy list of dapp wallet groups: a bold wallet-name header,
 * then one tappable row per account in that group, with dividers between the rows. The class keeps
 * the group list and the callbacks, and invoke draws the group at the given index. Tapping a row
 * runs a remembered DappAccountSaveAction. That action is built from the dapp URL, the requested
 * chain type and that row's account, and it also gets the selectedAccount state and the three
 * callbacks. Rows read selectedAccount.value while composing, so a change to that state redraws
 * them and moves the check mark.
 */
package com.im.halochat.ui.compose.walletnew.dapp

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp

/**
 * One instance can draw any group in items, because invoke looks the group up by index and every
 * row shares the same URL, chain type, selection state and callbacks.
 */
internal class DappWalletGroupItem(
    private val items: List<DappAccountSelectDialogManager.DappWalletGroupUi>,
    private val dappUrl: String,
    private val requestedChainType: String,
    private val selectedAccount: MutableState<DappAccountSelectDialogManager.DappWalletAccountUi?>,
    private val onAccountSaved: (DappAccountSelectDialogManager.DappWalletAccountUi?) -> Unit,
    private val onSaved: () -> Unit,
    private val onDismissRequest: () -> Unit,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must be within the bounds of items, or this lookup throws.
        val item = items[index]
        val theme = LocalTheme.current
        // The clip comes before background so the white fill follows the 26-radius rounded corners
        // instead of a plain rectangle.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(26.crdp()))
                .background(theme.white)
                .padding(horizontal = 16.dp),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.cdp()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = item.walletName,
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 16.csp(),
                        fontWeight = FontWeight(700),
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // This lambda's index shadows the group index parameter, so inside the loop it is the
            // account's position within item.accounts.
            item.accounts.forEachIndexed { index, account ->
                val onClick = remember(
                    dappUrl,
                    requestedChainType,
                    account,
                    selectedAccount,
                    onAccountSaved,
                    onSaved,
                    onDismissRequest,
                ) {
                    DappAccountSaveAction(
                        dappUrl = dappUrl,
                        chainType = requestedChainType,
                        wallet = account,
                        onAccountSaved = onAccountSaved,
                        onSaved = onSaved,
                        onDismissRequest = onDismissRequest,
                        selectedAccount = selectedAccount,
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.cdp())
                        .clickable(onClick = onClick),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(account.avatarRes),
                        contentDescription = "",
                        modifier = Modifier
                            .size(32.cdp())
                            .clip(RoundedCornerShape(8.cdp())),
                    )
                    Spacer(Modifier.width(10.dp))
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .height(56.cdp()),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = account.accountName.ifEmpty { "-" },
                            modifier = Modifier.weight(1f),
                            style = TextStyle(
                                color = theme.fontT1,
                                fontSize = 16.csp(),
                                fontWeight = FontWeight(500),
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // The check mark is shown only for the account matching both wallet and account id
                        if (
                            selectedAccount.value?.walletId == account.walletId &&
                            selectedAccount.value?.accountId == account.accountId
                        ) {
                            HaloImageView(
                                source = ImageSource.DrawableRes(R.drawable.ic_wallet_item_select),
                                modifier = Modifier.size(24.cdp()),
                                contentDescription = "",
                            )
                        } else {
                            // When the row is not selected, an empty box of the same 24 size
                            // stands in for the check mark. This keeps the name's width fixed, so
                            // text does not shift when the selection moves.
                            Spacer(Modifier.size(24.cdp()))
                        }
                    }
                }
                // Dividers go only between rows. For example, with 3 accounts lastIndex is 2, so
                // dividers follow rows 0 and 1 and none follows the last row.
                if (index != item.accounts.lastIndex) {
                    // The start inset of 42 numerically equals the 32 avatar width plus the 10
                    // spacer, so the line begins under the account names rather than under the
                    // avatars.
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 42.cdp()),
                        thickness = 0.8.dp,
                        color = theme.taprootBG
                    )
                }
            }
        }
    }
}
