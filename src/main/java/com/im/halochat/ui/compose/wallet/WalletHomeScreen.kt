/*
 * Renders the wallet home screen by letting StateEffectScaffold choose what to draw from the view
 * model's common screen state, with the real content shown only once loading has ended. The
 * content composable keeps local boolean flags that decide which bottom sheets are visible,
 * together with network and token lists that are built once and remembered. Callbacks from the top
 * bar and the header set those flags. The sheets composed after the Scaffold read the flags and
 * clear them on dismiss. The scrolling body is a LazyColumn with a keyed head item, a sticky
 * header and a pager item, and the sticky header and the pager item receive the same pager state.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.ToastUtil

@Composable
fun WalletHomeScreen(onOpenDrawer: () -> Unit,model: WalletHomeViewModel = hiltViewModel()){
    // StateEffectScaffold takes the model plus two lambdas: one handles one-off effects and the
    // other is called with the model and the current state to decide what to compose.
    StateEffectScaffold(model,
        onEffect = {
            when(it){
                is CommonScreenEffect.ShowToast -> {

                }
            }
        },
        onUiState = { model, state ->
            when(state){
                // LoadEnd is the only state in this when that composes visible content.
                CommonScreenState.LoadEnd ->{
                    WalletHomeContent(onOpenDrawer,model)
                }
                CommonScreenState.Loading -> {
                    // The Loading branch calls getData from inside composition and draws nothing,
                    // so the call happens whenever this branch is composed while the state stays
                    // Loading.
                    model.getData()
                }
                CommonScreenState.Empty -> {

                }
            }
        })
}

/**
 * The opt-ins are needed for the experimental stickyHeader and the Material3 Scaffold APIs used
 * below.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun WalletHomeContent(onOpenDrawer: () -> Unit, vm: WalletHomeViewModel) {
    val navController = LocalNavController.current
    // These flags use remember without saving, so they keep their values across recompositions but
    // reset after a configuration change.
    val showNetworkSelect = remember { mutableStateOf(false) }
    val showWalletAddress = remember { mutableStateOf(false) }
    val showSwitchAccountBottom = remember { mutableStateOf(false) }
    // Unlike the other three flags, backup starts as true.
    val showBackup = remember { mutableStateOf(true) }
    // A snapshot state list, so any change made to it through SwitchNetworkBottom recomposes every
    // reader of the list.
    val list = remember {
        mutableStateListOf(
            NetworkBean(icon = R.drawable.icon_ethrerum, title = "ETH", selectIcon = true, url = "https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID", type=NetworkState.excellent, second = "20"),
            NetworkBean(icon = R.drawable.icon_btc, title = "ETH", selectIcon = true, url = "https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID", type=NetworkState.excellent, second = "20"),
            NetworkBean(icon = R.drawable.icon_btc, title = "ETH", selectIcon = true, url = "https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID", type= NetworkState.bad, second = "800"),
            NetworkBean(icon = R.drawable.icon_ethrerum, title = "ETH", selectIcon = true, url = "https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID", type= NetworkState.loading, second = "20")
        )
    }
    val scope = rememberCoroutineScope()
    val conf = LocalConfiguration.current
    // Screen height in dp from the current configuration, handed to the pager content and used as
    // one of the keys of the remembered list body.
    val screenHeight = conf.screenHeightDp.dp
    // pageCount is a lambda that always returns 2, so the pager has pages 0 and 1 and starts on
    // page 0 with no offset.
    val pagerState = androidx.compose.foundation.pager.rememberPagerState(initialPage = 0, initialPageOffsetFraction = 0f, pageCount = {2})
    val tokenList = remember {
        mutableStateListOf(
            TokenBean(R.drawable.icon_btc, "$", "BTC", "0.00000000121", "2.13%", true, "12.1345678", "2345.678"),
            TokenBean(R.drawable.icon_ethrerum, "$", "BTC", "0.000001210", "2.13%", true, "12.1133222", "23.45678"),
            TokenBean(R.drawable.icon_sol, "$", "BTC", "1200.0000", "2.13%", true, "12.1", "2345678"),
            TokenBean(R.drawable.icon_trx, "$", "BTC", "123.4566", "2.13%", true, "12.1", "2345678"),
            TokenBean(R.drawable.icon_ethrerum, "$", "BTC", "12000000", "2.13%", true, "12.1", "2345678"),
            TokenBean(R.drawable.icon_sol, "$", "BTC", "12000000", "2.13%", true, "12.1", "2345678"),
            TokenBean(R.drawable.icon_trx, "$", "BTC", "12000000", "2.13%", true, "12.1", "2345678"),
            TokenBean(R.drawable.icon_ethrerum, "$", "BTC", "12000000", "2.13%", true, "12.1", "2345678"),
            TokenBean(R.drawable.icon_sol, "$", "BTC", "12000000", "2.13%", true, "12.1", "2345678"),
            TokenBean(R.drawable.icon_trx, "$", "BTC", "0.000012", "2.13%", false, "12.1", "2345678"),
            TokenBean(R.drawable.icon_ethrerum, "$", "BTC", "12000000", "2.13%", false, "12.1", "2345678"),
            TokenBean(R.drawable.icon_sol, "$", "BTC", "12000000", "2.13%", true, "12.1", "2345678"),
            TokenBean(R.drawable.icon_trx, "$", "BTC", "12000000", "2.13%", true, "12.1", "2345678"),
        )
    }
    // The top bar's menu click opens the drawer, the network click shows the network sheet and the
    // edit click pushes the wallet settings route.
    Scaffold(
        topBar = { WalletTopBar(
            menuClick = { onOpenDrawer() },
            networkClick = { showNetworkSelect.value = true },
            editClick = { navController.push(Destinations.WalletSettingsScreen.route) }
        ) },
        content = { innerPadding ->
            val modifier= Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding())
                .background(LocalTheme.current.fontT2)
            val content:LazyListScope.()-> Unit = remember(
                vm,
                navController,
                pagerState,
                scope,
                screenHeight,
                innerPadding
            ) {
                {
                    // The enclosing lambda is remembered with six keys and is rebuilt only when
                    // one of them changes; the flag states and tokenList are remembered objects,
                    // so the lambda can capture them without listing them as keys.
                    item(key = "wallet_home_page_head") {
                        WalletHomePageHead(
                            vm,
                            navController,
                            walletListClick = { showSwitchAccountBottom.value = it },
                            editClick = { showWalletAddress.value = it },
                            backupClick = { showBackup.value = it })
                    }

                    // Stays pinned at the top of the LazyColumn after the head item scrolls out of
                    // view; it gets the same pagerState and scope as the pager item below it.
                    stickyHeader {
                        WalletHomeStickyHeader(navController, pagerState, scope)
                    }

                    item("HorizontalPager_content") {
                        WalletHomePagerContent(pagerState, screenHeight, innerPadding, tokenList)
                    }
                }
            }
            LazyColumn(modifier =modifier) {
                // Runs the remembered builder with the LazyColumn's LazyListScope as receiver,
                // which adds the three items in order.
                content()

            }
        })
    // Each sheet is composed after the Scaffold, so it draws over it, and it leaves composition
    // when its dismiss callback sets its flag back to false.
    if(showNetworkSelect.value){
        SwitchNetworkBottom(networkList = list, dismiss = {showNetworkSelect.value = false})
    }
    if(showWalletAddress.value){
        SelectWalletAddress(dismissEvent = { showWalletAddress.value = false }, )
    }
    if(showSwitchAccountBottom.value){
        // addWallet hides the sheet before pushing the add-wallet route, so the sheet is not shown
        // again when navigation comes back to this screen.
        SwitchAccountBottom(vm, addWallet = {
            showSwitchAccountBottom.value = false
            navController.push(Destinations.AddWalletScreen.route)
        }, synchronized = { ToastUtil.show("Sync successfully") }, dismissEvent = { showSwitchAccountBottom.value = false })
    }
}
