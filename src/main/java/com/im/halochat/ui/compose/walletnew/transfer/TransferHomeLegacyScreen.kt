/*
 * Holds the transfer form's state and keeps the selected token, chain, balance and amount
 * consistent before handing them all to TransferHomeBody. The amount, token and chain are seeded
 * from TransferDataManager, while the chain list, token list and balance come from the view model.
 * Effects chain together: a token change reloads the chain list, and a new chain list can replace
 * a chain that is no longer offered. A new token or chain then refreshes the balance and the
 * decimal limit, and a stricter limit can reset the amount.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.im.halochat.ui.compose.common.WithoutBottomPadding
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

@Composable
fun TransferHomeLegacyScreen(modifier: Modifier = Modifier, viewModel: TransferHomeViewModel,) {
    var amount = remember {
        mutableStateOf(TransferDataManager.sendAmount)
    }
    // The cursor starts after the last character of the seeded amount.
    val cursorPosition = remember { mutableIntStateOf(amount.value.length) }
    // Blank or non-numeric input counts as 0.0, so it never reads as exceeding the balance.
    val balance = amount.value.toDoubleOrNull() ?: 0.0
    val navController = LocalNavController.current
    val context = LocalContext.current

    val showTokenSelector = remember { mutableStateOf(false) }
    val showChainSelector = remember { mutableStateOf(false) }
    val balanceRefreshKey = remember { mutableLongStateOf(0L) }
    val coroutineScope = rememberCoroutineScope()
    val selectedTokenList = viewModel.selectedTokenList.collectAsState()
    val chainListState = viewModel.chainList.collectAsState()
    val defaultState = remember{viewModel.defaultState}
    // Keyed on defaultState, so each change of that value re-reads the token and chain from
    // TransferDataManager and drops local picks.
    val selectedTokenBean = remember(defaultState.value){ mutableStateOf(TransferDataManager.selectTokenBean) }
    val chainBean = remember(defaultState.value){ mutableStateOf(TransferDataManager.chainBean) }
    val currentBalance = viewModel.currentBalance
    val balanceLoading = viewModel.balanceLoading

    // Check if amount exceeds current balance
    val balanceExceeds = balance > (currentBalance.value.toDoubleOrNull() ?: 0.0)

    LaunchedEffect(Unit) {
        // The view model flag, not the effect key, makes the initial load run only once, so
        // re-entering composition does not reload the lists.
        if(viewModel.isFirstState.value) {
            viewModel.loadTokenListData(TransferDataManager.scanChainType)
            viewModel.getChainList(null)
            viewModel.updateFirstState(false)
        }
    }

    // A null token sends a null type list and an empty id list, which requests the chain list
    // without token filtering.
    LaunchedEffect(selectedTokenBean.value) {
         viewModel.getChainList(
             selectedTokenBean.value?.chainTypeList,
             selectedTokenBean.value?.chanIdList ?: ArrayList()
         )
    }
    LaunchedEffect(chainListState.value) {
         // If current chainBean is no longer valid, update it
        if (chainBean.value != null && chainListState.value.none { it.chain_id == chainBean.value!!.chain_id && it.chain_type == chainBean.value!!.chain_type }) {
            val firstChain = chainListState.value.firstOrNull()
            chainBean.value = firstChain
            TransferDataManager.putChainBean(firstChain)
         }
    }



    LaunchedEffect(selectedTokenBean.value, chainBean.value) {
        viewModel.updateCurrentBalance(selectedTokenBean.value, chainBean.value)
    }

    // Decimals allowed for the selected token on the selected chain, at most 6
    val decimalLimit = remember(selectedTokenBean.value, chainBean.value) {
        mutableStateOf(
            selectedTokenBean.value?.let { bean ->
                val chain = chainBean.value
                // Chain types and ids are paired by position, and zip stops at the shorter list;
                // with no match idx is -1, so getOrNull yields null and the limit falls back to 6.
                val idx = bean.chainTypeList.zip(bean.chanIdList).indexOfFirst { (t, id) ->
                    t == chain?.chain_type && chain != null && id == chain.chain_id
                }
                // For example, decimalList [18, 2] gives 6 on a match at index 0 and 2 on a match
                // at index 1; negative values clamp to 0.
                minOf(6, kotlin.math.max(0, bean.decimalList.getOrNull(idx) ?: 6))
            } ?: 6
        )
    }

    // On decimal limit changed, reset an amount with too many decimals
    LaunchedEffect(decimalLimit.value) {
        val dotIdx = amount.value.indexOf('.')
        // For "1.2345", dotIdx is 1 and decimals is 6 - 1 - 1 = 4, so a limit of 2 resets the
        // amount to "0".
        val decimals = if (dotIdx >= 0) amount.value.length - dotIdx - 1 else 0
        if (amount.value.isNotEmpty() && decimals > decimalLimit.value) {
            amount.value = "0"
            cursorPosition.intValue = 0
        }
    }

    WithoutBottomPadding(
        modifier = modifier
            .fillMaxSize(),
        topBar = {
            TransferHomeLegacyTopBar(navController)
        },
        containerColor = LocalTheme.current.chatDivider,
        content = {
            Box(modifier = Modifier.fillMaxSize()) {
                TransferHomeBody(
                    boxScope = this,
                    coroutineScope = coroutineScope,
                    selectedTokenBean = selectedTokenBean,
                    showTokenSelector = showTokenSelector,
                    showChainSelector = showChainSelector,
                    chainBean = chainBean,
                    amount = amount,
                    cursorPosition = cursorPosition,
                    balanceRefreshKey = 500L,
                    refreshKey = balanceRefreshKey,
                    balanceLoading = balanceLoading,
                    balanceExceeds = balanceExceeds,
                    currentBalance = currentBalance,
                    viewModel = viewModel,
                    navController = navController,
                    decimalLimit = decimalLimit,
                    selectedTokenList = selectedTokenList,
                    chainListState = chainListState,
                )
            }
        }
    )
}
