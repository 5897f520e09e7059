/*
 * Draws the wallet home page, choosing what to show from the view model's screen state. On Loading
 * it asks the view model for data, and on LoadEnd it renders the content. The content has a top
 * bar, a header with an optional security-code prompt and the account panel, a pinned token-list
 * header, and then either an empty placeholder or the token rows. Token refreshing follows the
 * lifecycle: a resume sets a flag that starts a fetch, and a pause clears it, which cancels the
 * refresh. Every button navigates through the shared nav controller, except copy, which reads the
 * address from the wallet SDK.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.common.CustomHomeTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.chainLogo
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.common.ListItemSkeleton
import com.im.halochat.ui.compose.walletnew.common.SkeletonBox
import com.im.halochat.ui.compose.walletnew.transfer.TransferDataManager
import com.im.halochat.utils.ToastUtil

/**
 * Lets StateEffectScaffold pass the view model and the current screen state to the body. Each
 * state is then handled inline: Loading starts loading, LoadEnd shows the content, and Empty draws
 * nothing.
 */
@Composable
fun WalletHomeScreen(
    onOpenDrawer: () -> Unit = {},
    viewModel: WalletHomeViewModel = hiltViewModel(),
) {
    StateEffectScaffold(viewModel = viewModel, sideEffect = { _, effect ->
        when(effect){
            is CommonScreenEffect.ShowToast -> {

            }
            else -> {}
        }
    }) { viewModel, state ->
        when (state) {
            // getData is called from the composable body itself, so it runs each time this branch
            // composes while the state is still Loading. Only a move to LoadEnd brings up the
            // content.
            CommonScreenState.Loading -> {
                viewModel.getData()
            }

            CommonScreenState.LoadEnd -> {
                WalletHomeContent(onOpenDrawer, viewModel)
            }

            CommonScreenState.Empty -> {

            }
        }
    }
}

/**
 * Builds the loaded page from view-model flows and live wallet SDK reads. It wires every
 * navigation callback and links the token refresh to the lifecycle of the surrounding owner.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletHomeContent(
    onOpenDrawer: () -> Unit,
    vm: WalletHomeViewModel,
) {
    val navController = LocalNavController.current
    var showSwitchAccount by remember { mutableStateOf(false) }
    // This sits in the body, not in an effect, so the shared transfer data is cleared on every
    // recomposition of this content.
    TransferDataManager.clear()
    // Screen height in dp, used below to size the empty placeholder to the visible area.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    val themeNewState by ThemeManager.themeState.collectAsState()
    // Remembered without a key, so it holds the account id read at first composition. Because it
    // is local and never written here, the title keyed on it is computed only once.
    val currentWalletAddressState = remember { mutableStateOf(HaloWalletSdk.instance.currentAccountId) }

    // Read straight from the SDK on each composition. A null chain, or a chain without a logo,
    // falls back to the all-networks icon.
    val currentChain = HaloWalletSdk.instance.currentChain
    val currentChainLogo = currentChain?.chainLogo
    val chainLogo = remember(currentChainLogo) {
        mutableStateOf(
            currentChainLogo ?: R.drawable.ic_chain_all_net
        )
    }

    val currentWalletAddress = currentWalletAddressState.value
    val title = remember(currentWalletAddress) {
        mutableStateOf(vm.getAccountName())
    }

    // Collected as State and passed on as is, so the account panel and each token row read the
    // same hide flag.
    val hideZeroAsset = vm.hideAmount.collectAsState()

    val tokenState = vm.tokenUiState.collectAsState()
    var status = remember { mutableStateOf(false) }
    val wallet = HaloWalletSdk.instance.walletAccount
    // Recomputed whenever the token UI state changes. For example, isLoading=false with an empty
    // list gives true and shows the placeholder, isLoading=true with any list also gives true, and
    // isLoading=false with three tokens gives false and shows the rows.
    val isShowWallet = remember(tokenState.value) {
        mutableStateOf(
            tokenState.value.isLoading || tokenState.value.tokens.isEmpty()
        )
    }

    // Keyed on the flag, so each change cancels the previous effect and runs the matching branch.
    // Since the flag starts false, the first composition calls cancelRefreshTokenList before any
    // resume.
    LaunchedEffect(status.value) {
        if (status.value) {
            vm.fetchBasicTokenList()
        } else {
            vm.cancelRefreshTokenList()
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Token list is refreshed only while the screen is resumed
    DisposableEffect(lifecycleOwner) {
        // Only resume and pause change the flag. All other lifecycle events leave it alone.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    status.value = true
                }
                Lifecycle.Event.ON_PAUSE -> {
                    status.value = false
                }
                else -> Unit
            }
        }

        // A newly added observer is brought up to the owner's current state. If the owner is
        // already resumed, it gets ON_RESUME at once, so the fetch starts without waiting for a
        // new resume.
        lifecycleOwner.lifecycle.addObserver(observer)

        // Runs when the screen leaves composition or when the lifecycle owner changes. This
        // removes the observer so it never writes to a stale flag.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    val clipboardManager: ClipboardManager = LocalClipboardManager.current
    Scaffold(
        topBar = {
            CustomHomeTopBar(
                chainLogo.value,
                avatarClick = {
                    onOpenDrawer.invoke()
                },
                ethiconClick = {
                    push(navController, Destinations.ChainScreen.route)
                },
                settingClick = {
                    push(navController, Destinations.WalletSettingsScreen.route)
                },
                )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding())
                .background(LocalTheme.current.fontT2),
        ) {
            // Header item with a fixed key, kept ahead of the pinned header and the token rows.
            item(key = "wallet_home_header") {
                Column{
                    if(wallet != null){
                        // The prompt appears only when isChange is exactly false. A null wallet or
                        // a non-false value hides it, along with its 10dp spacer.
                        if(wallet.isChange == false){
                            Spacer(Modifier.height(10.dp))
                            SecurityCodeState(onClick = {
                                push(navController, Destinations.SetSecurityCodeScreen.route)
                            })
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                    // The account panel gets the title, the hide flag and the view model. Each
                    // action button pushes its own destination, and copy is handled inline below.
                    NewAccountPlan(
                        title = title.value,
                        hideAmount = hideZeroAsset.value,
                        vm = vm,
                        onSwitchAccountClick = {
                            push(navController, Destinations.SwitchWalletScreen.route)
                        },
                        onReceiveClick = {
                            push(navController, Destinations.ReceiveSelectTokenScreen.route)
                        },
                        onTransferClick = {
                            push(navController, Destinations.TransferHomeScreen.route)
                        },
                        onHistoryClick = {
                            push(navController, Destinations.HistoryScreen.route)
                        },
                        onScanClick = {
                            push(navController, Destinations.ScanScreen.route)
                        },
                        onCopyClick = {
                            val chain = HaloWalletSdk.instance.currentChain

                            // Chain id -11 has its own copy screen
                            if(chain?.chain_id == -11L){
                                push(navController, Destinations.WalletCopyScreen.route)
                            }else{
                                // The address is looked up in the account's seriesWallets by the
                                // chain's chain_type. When the chain is null, the lookup key falls
                                // back to an empty string.
                                val target = HaloWalletSdk.instance.currentAccount
                                    ?.seriesWallets
                                    ?.get(chain?.chain_type?:"")
                                    ?.walletAddress

                                // A null or empty address does nothing: no clipboard write and no
                                // toast.
                                if (!target.isNullOrEmpty()) {
                                    clipboardManager.setText(AnnotatedString(target))
                                    // The formatted message takes the chain name, or an empty
                                    // string if the chain is null, followed by the copied address.
                                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_address_copied_format, chain?.chain_name?:"",target))
                                }
                            }
                        }
                    )
                }
            }

            // Stays pinned to the top of the list while the token rows scroll under it. The 5dp
            // bottom padding comes before the background, so that strip is left unpainted.
            stickyHeader(key = "token_sticky_header") {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 5.dp)
                        .background(LocalTheme.current.fontT2)
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                ) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(
                                20.cdp(),
                                alignment = Alignment.Start
                            ),
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.transfer_token),
                                color = haloT1,
                                fontSize = 17.csp(),
                                fontWeight = FontWeight(600)
                            )
                        }
                        // Round add button with a 32 unit size, white circle behind a 4dp inset.
                        // It opens the token management screen.
                        Image(
                            painter = painterResource(id = R.drawable.ic_add),
                            contentDescription = "",
                            modifier = Modifier
                                .size(32.cdp())
                                .clip(CircleShape)
                                .background(LocalTheme.current.white)
                                .padding(4.dp)
                                .notIndicationClick{
                                    push(navController, Destinations.ManageCryptoScreen.route)
                                }
                        )
                    }
                }
            }

            // Chooses between the placeholder and the token rows, using the flag worked out above.
            if (isShowWallet.value) {
                item(key = "empty_state") {
                    // The height is the screen height minus 56dp, minus the top and bottom inner
                    // padding, minus 44dp scaled. For example, an 800dp screen with 64dp top and
                    // 0dp bottom padding, where 44.dp.scale() gives 44dp, yields 800 - 56 - 64 - 0
                    // - 44 = 636dp.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .height(
                                screenHeight - 56.dp - innerPadding.calculateTopPadding() - innerPadding.calculateBottomPadding() - 44.dp.scale()
                            ),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(Modifier.height(30.dp))
                        Image(
                            painter = painterResource(id = R.mipmap.bg_empty),
                            contentDescription = "",
                            modifier = Modifier.size(189.dp.scale(), 109.dp.scale())
                        )
                        Spacer(Modifier.height(20.dp))
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_wallet_no_data),
                            style = TextStyle(
                                color = LocalTheme.current.bioTextColor,
                                fontSize = 12.sp.scale(),
                                fontWeight = FontWeight(500),
                                textAlign = TextAlign.Center,
                                lineHeight = 19.2.sp.scale()
                            ),
                        )
                    }
                }
            } else{
                // Rows are keyed by the token id as a string. LazyColumn needs unique keys, so two
                // tokens with the same id would throw. Each row gets the whole list with its
                // index, plus the shared theme, token and hide states.
                itemsIndexed(
                    tokenState.value.tokens,
                    key = { _, item -> item.id.toString() },
                ) { itemIndex, tokenInfo ->
                    TokenListItem(tokenState.value.tokens, navController, vm, themeNewState, tokenState, hideZeroAsset, itemIndex)
                }

                // A keyed trailing item that emits no content.
                item(key = "BottomSpace") {
                }
            }
        }
    }

    // The bottom sheet is drawn while the flag is true. Creating a wallet and picking a wallet
    // both clear the flag, but only create also navigates. Sync shows a toast and leaves the sheet
    // open.
    if (showSwitchAccount) {
        SwitchAccountBottom(
            vm = vm,
            onCreateMpcClick = {
                showSwitchAccount = false
                push(navController, Destinations.AddWalletScreen.route)
            },
            onSyncMpcClick = {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_sync_success))
            },
            onWalletClick = {
                showSwitchAccount = false
            }
        )
    }
}

/**
 * Lays out a loading placeholder from SkeletonBox shapes, top to bottom: a short title bar, a wide
 * pill, a row of four 72dp squares, a small label with a dot, then six ListItemSkeleton rows
 * spaced 20dp apart.
 */
@Composable
private fun skeletonView() {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        SkeletonBox(Modifier.width(120.dp).height(24.dp), RoundedCornerShape(12.dp))
        Spacer(Modifier.height(16.dp))

        SkeletonBox(Modifier.fillMaxWidth(0.6f).height(48.dp), RoundedCornerShape(24.dp))
        Spacer(Modifier.height(24.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            repeat(4) { SkeletonBox(Modifier.size(72.dp), RoundedCornerShape(20.dp)) }
        }
        Spacer(Modifier.height(24.dp))

        Row(Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            SkeletonBox(Modifier.width(40.dp).height(16.dp), RoundedCornerShape(8.dp))
            SkeletonBox(Modifier.size(16.dp), CircleShape)
        }

        Spacer(Modifier.height(16.dp))

        Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
            repeat(6) { ListItemSkeleton() }
        }
    }
}

/**
 * Renders the full screen with default arguments, so its view model comes from hiltViewModel() as
 * at runtime.
 */
@Preview
@Composable
fun PreviewHomeScreen() {
        WalletHomeScreen()
}
