/*
 * Lists every wallet as a card of its sub-accounts and routes edit and delete actions to
 * WalletViewModel. It concatenates walletList and privateWalletList, pairs each sub-account with
 * the address of the first entry in its seriesWallets, and rebuilds those pairs only when the
 * merged list changes. An observer asks the view model to reload on every resume, so changes made
 * on other screens show up on return. A delete confirmation dialog sits outside the list and is
 * shown while the view model's showDeleteDialog flag is true.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletViewModel
import com.im.halochat.utils.formatWithEllipsis

/**
 * 管理钱包：列出所有钱包和子账户，可以编辑钱包/子账户、删除非默认钱包
 */
@Composable
fun EditWalletScreen(model: WalletViewModel = hiltViewModel()) {
    val navController = LocalNavController.current
    val colors by ThemeManager.themeState.collectAsState()
    val showDeleteDialog by model.showDeleteDialog.collectAsState()
    // Regular wallets come first and private ones after. A new list is built on each composition,
    // but remember keys compare by equality, so equal content reuses the cached mapping.
    val wallets = model.walletList.value + model.privateWalletList.value

    val lifecycleOwner = LocalLifecycleOwner.current
    // 从编辑页返回时刷新
    DisposableEffect(lifecycleOwner) {
        // A lifecycle observer added to an owner that is already resumed still receives ON_RESUME,
        // so this also fires when the screen first appears.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                model.onResumeData()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // A DisposableEffect block must end with a dispose result. WalletObserverDisposable is
        // given the owner and observer, and it is what runs when the effect leaves composition or
        // lifecycleOwner changes.
        WalletObserverDisposable(lifecycleOwner, observer)
    }

    // The address comes from the first value in seriesWallets, in the map's iteration order. An
    // empty map or a null address gives "", for example ("", sub), and the card then shows no
    // address line.
    val processed = remember(wallets) {
        wallets.map { account ->
            ProcessedWalletData(
                account = account,
                accounts = account.derivedWallets.map { sub ->
                    (sub.seriesWallets.values.firstOrNull()?.walletAddress.orEmpty()) to sub
                }
            )
        }
    }
    // The item-content object is rebuilt only when the processed data, nav controller or view
    // model changes.
    val itemContent = remember(processed, navController, model) {
        WalletItemContent(processed, navController, model)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
    ) {
        CustomTopBar(
            title = LanguageUtils.getUiString(R.string.wallet_switch_account_manage_wallet),
            leftIconRes = R.drawable.ic_top_close,
            onLeftClick = { navController.pop() }
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // With spacedBy(24dp), this zero-height item still adds 24dp above the first card. The
            // trailing 32dp spacer plus one more gap leaves 56dp below the last card.
            item { Spacer(Modifier.height(0.dp)) }
            items(
                count = processed.size,
                key = { index -> processed[index].account.id },
                contentType = ItemContentTypeAt(NullItemKey, processed)
            ) { index ->
                with(itemContent) { Content(index) }
            }
            item { Spacer(Modifier.height(32.dp)) }
        }
    }

    // The dialog stays on screen for as long as the view model's flag remains true. Both buttons
    // only forward to the view model.
    if (showDeleteDialog) {
        WalletDeleteConfirmDialog(
            onCancel = { model.cancelDelete() },
            onConfirm = { model.confirmDelete() }
        )
    }
}

/**
 * 一个钱包的卡片：标题行（名称、编辑、删除），下面是子账户列表，每个子账户可以点进编辑
 */
@Composable
fun EditWalletCard(
    walletName: String,
    deletable: Boolean,
    accounts: List<Pair<String, SubAccountBean>>,
    onEditWallet: () -> Unit,
    onRemoveWallet: () -> Unit,
    onEditAccount: (SubAccountBean) -> Unit,
) {
    // Theme colours are collected here as state, so the card redraws when the theme changes.
    val colors by ThemeManager.themeState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.white, RoundedCornerShape(26.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // The header row is at least 56dp high, matching the sub-account rows below.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = walletName.trim(),
                modifier = Modifier.weight(1f),
                color = colors.fontT1,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Image(
                painter = painterResource(R.mipmap.ic_wallet_edit),
                contentDescription = "Edit",
                modifier = Modifier
                    .size(24.dp)
                    .clickable { onEditWallet() }
            )
            // The delete icon and its 16dp gap appear only when deletable is true; otherwise the
            // edit icon sits at the end of the row.
            if (deletable) {
                Spacer(Modifier.width(16.dp))
                Image(
                    painter = painterResource(R.drawable.ic_wallet_delete),
                    contentDescription = "Delete",
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { onRemoveWallet() }
                )
            }
        }
        // Each row, the first included, is preceded by a divider, which separates the first
        // sub-account from the header.
        accounts.forEachIndexed { index, (address, sub) ->
            HorizontalDivider(thickness = 0.8.dp, color = colors.taprootBG)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp)
                    .clickable { onEditAccount(sub) }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(avatarList[sub.id.hashCode().and(Int.MAX_VALUE) % avatarList.size]),
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(RoundedCornerShape(8.dp))
                )
                Spacer(Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = sub.name.trim(),
                        color = colors.fontT1,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    if (address.isNotEmpty()) {
                        Text(text = address.formatWithEllipsis(), color = colors.fontT3, fontSize = 12.sp)
                    }
                }
                Image(
                    painter = painterResource(R.drawable.ic_add_arrow_forward),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        }
    }
}
