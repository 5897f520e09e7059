/*
 * Draws the wallet switcher: a scrolling list of wallet cards, each listing its derived accounts,
 * with add and sync buttons pinned over the bottom of the screen. SwitchWalletContent reads the
 * wallet lists from WalletViewModel and turns each wallet's derivedWallets into AccountInfo rows.
 * It marks as selected the row whose id equals the current account id kept in remembered state.
 * Tapping a row writes the new account and wallet ids into HaloWalletSdk, then launches
 * switchWalletAccount with the navigation controller and that state. WalletCard handles expanding
 * and collapsing, AccountListItem draws one row, and the model is refreshed each time the hosting
 * lifecycle resumes.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletViewModel
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.utils.showWalletLabel
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Avatar pool for account rows, picked by hash of the row id modulo this list's size, so adding,
 * removing or reordering entries changes which picture an existing id gets.
 */
val avatarList = listOf(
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
 * Public entry point; it only supplies the Hilt-provided view model, so callers and the preview
 * can pass their own model instead.
 */
@Composable
fun SwitchWalletScreen(
    model: WalletViewModel = hiltViewModel()
) {
    SwitchWalletContent(model = model)
}

@OptIn(DelicateCoroutinesApi::class)
@Composable
private fun SwitchWalletContent(
    model: WalletViewModel
) {
    val navController = LocalNavController.current
    val colors by ThemeManager.themeState.collectAsState()

    val privateWalletList = model.privateWalletList
    val walletList = model.walletList

    // Read from the SDK once, on first composition; later recompositions keep this state rather
    // than querying again. Rows compare against its value, so any write to it moves the check
    // mark. The same state object is handed to switchWalletAccount.
    val currentAccountId = remember {
        mutableStateOf(
            HaloWalletSdk.instance.getCurrentAccountId()
        )
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // 监听页面返回
    DisposableEffect(lifecycleOwner) {
        // When an observer is added to a lifecycle that is already resumed, it is replayed the
        // events up to ON_RESUME. So onResumeData runs on first display as well as on each return
        // from the edit or add screens.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                model.onResumeData()
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        // Removing the observer when the owner changes or the screen leaves composition stops a
        // stale owner from calling into the model.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // The close icon pops this screen and the edit icon opens EditWalletScreen; neither changes
    // the current account.
    HaloScaffold(
        containerColor = colors.background,
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_switch_wallet),
                leftIconRes = R.drawable.ic_top_close,
                onLeftClick = { navController.pop() },
                rightIconRes = R.drawable.ic_top_edit,
                onRightClick = {
                    navController.navigate(Destinations.EditWalletScreen.route)
                }
            )
        },
        content = {
            Box(contentAlignment = Alignment.TopStart) {
                // 钱包列表
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.cdp())
                        .padding(top = 24.cdp()),
                    verticalArrangement = Arrangement.spacedBy(24.cdp())
                ) {
                    // The 144 bottom padding lets the last card scroll clear of the BottomButtons,
                    // which are drawn over the list inside the same Box.
                    LazyColumn(modifier = Modifier.padding(bottom = 144.cdp())) {
                        // Rows are keyed by wallet id, so per-card saved state such as the
                        // expanded flag follows its wallet when the list is reordered or
                        // refreshed. A null wallet name is shown as an empty title.
                        items(walletList.value, key = { it.id }) { account ->
                            WalletCard(
                                walletName = account.name ?: "",
                                accounts = account.derivedWallets.map { it ->
                                    AccountInfo(
                                        account.id,
                                        it.id,
                                        it.name,
                                        isSelected = it.id == currentAccountId.value
                                    )
                                },
                                onAccountClick = { accountId ->
                                    HaloWalletSdk.instance.updateCurrentAccountId(accountId)
                                    HaloWalletSdk.instance.updateCurrentWalletId(account.id)
                                    GlobalScope.launch {
                                        // The SDK's current account and wallet are set
                                        // synchronously on the click, so both are updated before
                                        // this coroutine starts.
                                        switchWalletAccount(
                                            accountId,
                                            navController,
                                            currentAccountId
                                        )
                                    }
                                },
                            )

                            Spacer(modifier = Modifier.height(24.cdp()))
                        }

                        // Only the first private wallet is shown, and only when it has at least
                        // one derived account. An empty list, or a first entry with no accounts,
                        // adds no card.
                        if (privateWalletList.value.isNotEmpty() && privateWalletList.value.first().derivedWallets.isNotEmpty()){
                            // A fixed key, since this single card has no list index or wallet id
                            // of its own. The title is hard-coded rather than taken from the
                            // wallet name.
                            item(key = "private-wallet"){
                                WalletCard(
                                    walletName = "Private Wallet",
                                    accounts = privateWalletList.value.first().derivedWallets.map { it ->
                                        AccountInfo(
                                            privateWalletList.value.first().id,
                                            it.id,
                                            it.name,
                                            isSelected = it.id == currentAccountId.value
                                        )
                                    },
                                    onAccountClick = { accountId ->
                                        HaloWalletSdk.instance.updateCurrentAccountId(accountId)
                                        HaloWalletSdk.instance.updateCurrentWalletId(privateWalletList.value.first().id)
                                        GlobalScope.launch {
                                            switchWalletAccount(
                                                accountId,
                                                navController,
                                                currentAccountId
                                            )
                                        }
                                    },
                                )

                                Spacer(modifier = Modifier.height(24.cdp()))
                            }
                        }
                    }
                }

                // 底部按钮区域
                BottomButtons(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    onAddWalletClick = { navController.navigate(Destinations.AddWalletScreen.route) },
                    onSyncDataClick = {
                        model.syncWalletData()
                    }
                )
            }
        }
    )

}

/**
 * A rounded card whose header toggles a collapsible list of account rows. onAccountClick receives
 * the tapped row's AccountInfo.id.
 */
@Composable
fun WalletCard(
    walletName: String,
    accounts: List<AccountInfo>,
    onAccountClick: (String) -> Unit,
) {
    val colors by ThemeManager.themeState.collectAsState()
    // Cards start expanded, and the flag survives recreation through rememberSaveable.
    var expanded by rememberSaveable { mutableStateOf(true) }
    // The arrow turns between 90 and 270 degrees over 300 ms, matching the 300 ms expand and
    // shrink of the list below.
    val arrowRotation by animateFloatAsState(
        targetValue = if (expanded) 270f else 90f,
        animationSpec = tween(300), label = "arrowRotation"
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.white, RoundedCornerShape(26.cdp()))
            .padding(horizontal = 16.cdp(), vertical = 8.cdp()),
        verticalArrangement = Arrangement.Top
    ) {
        // Wallet header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.cdp())
                .clickable { expanded = !expanded }
                .padding(top = 16.cdp(), bottom = 4.cdp()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The name is trimmed before showWalletLabel and cut to one line with an ellipsis.
            Text(
                text = walletName.trim().showWalletLabel(),
                color = colors.fontT1,
                fontSize = 16.csp(),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.ic_add_arrow_forward),
                modifier = Modifier.rotate(arrowRotation),
                contentDescription = "Expand",
                tint = colors.black,
            )
        }

        // 账户列表（可展开/收起）
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(animationSpec = tween(300)),
            exit = shrinkVertically(animationSpec = tween(300))
        ) {
            Column(verticalArrangement = Arrangement.Top) {
                accounts.forEachIndexed { index, account ->
                    AccountListItem(account, { onAccountClick(account.id) })
                    // Dividers go only between rows: one account gets none, three accounts get
                    // two.
                    if (index != accounts.size - 1) {
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 0.dp),
                            thickness = 0.8.cdp(),
                            color = colors.taprootBG
                        )
                    }
                }
            }
        }
    }
}

/**
 * The whole row is clickable with no ripple or indication, since both the interaction source and
 * the indication are null.
 */
@Composable
private fun AccountListItem(account: AccountInfo, onClick: () -> Unit) {
    val colors by ThemeManager.themeState.collectAsState()
    Column(
        modifier = Modifier
            .clickable(interactionSource = null, indication = null, onClick = onClick),
        verticalArrangement = Arrangement.Top
    ) {
        // The avatar index masks the hash with Int.MAX_VALUE to clear the sign bit, so the
        // remainder is never negative. For example, hash -5 becomes 2147483643, and 2147483643 %
        // 12 is 3, giving account_avatar04. A given id string always gets the same avatar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.cdp())
                .padding(vertical = 8.cdp()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 头像
            Image(
                painter = painterResource(id = avatarList[account.id.hashCode().and(Int.MAX_VALUE) % avatarList.size]),
                contentDescription = null,
                modifier = Modifier
                    .size(32.cdp())
                    .clip(RoundedCornerShape(8.cdp()))
            )
            Spacer(modifier = Modifier.width(10.cdp()))
            Text(
                text = account.name.trim().showWalletLabel(),
                color = colors.fontT1,
                fontSize = 16.csp(),
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The weighted spacer pushes the check mark to the far end of the row. Unselected rows
            // show nothing there.
            Spacer(Modifier.weight(1f))
            if (account.isSelected) {
                HaloImageView(
                    source = ImageSource.DrawableRes(R.drawable.ic_wallet_item_select),
                    modifier = Modifier.size(24.cdp()),
                    contentDescription = "Selected",
                )
            }
        }
    }
}

/**
 * Both buttons stack at the bottom with 4 spacing. Add wallet uses PillButton's default colours,
 * and sync data uses a white background with fontT1 text.
 */
@Composable
private fun BottomButtons(
    modifier: Modifier = Modifier,
    onAddWalletClick: () -> Unit,
    onSyncDataClick: () -> Unit
) {
    val colors by ThemeManager.themeState.collectAsState()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.cdp(), end = 16.cdp(), bottom = 32.cdp()),
        verticalArrangement = Arrangement.spacedBy(4.cdp())
    ) {
        // 添加钱包按钮
        PillButton(
            text = LanguageUtils.getUiString(R.string.a_add_a_wallet),
            modifier = Modifier.fillMaxWidth(),
            onClick = { onAddWalletClick() }
        )
        // 同步数据按钮
        PillButton(
            text = LanguageUtils.getUiString(R.string.a_sync_data),
            modifier = Modifier.fillMaxWidth(),
            bgColors = listOf(colors.white),
            textColor = colors.fontT1,
            onClick = { onSyncDataClick() }
        )
    }
}

/**
 * Renders SwitchWalletScreen inside PreviewFunc, so the preview goes through the default
 * hiltViewModel parameter.
 */
@Preview(showSystemUi = true, device = "id:3DS")
@Composable
fun SwitchWalletScreenPreview() {
    PreviewFunc {
        SwitchWalletScreen()
    }
}
