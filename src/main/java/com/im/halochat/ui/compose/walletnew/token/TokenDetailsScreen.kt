/*
 * Shows the details of one token, or of the same token spread over several chains. The token list
 * comes from the nav controller and is cached in the back stack entry's saved state, then sorted
 * by balance. A pager's current page is copied into selectedTabIndex. That index picks the token
 * shown in the top bar, and the count of tokens picks multi-chain or single-chain content.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc

import java.math.BigDecimal

private const val TOKEN_DETAILS_KEY = "TokenDetails"
private const val SAVED_RAW_TOKEN_LIST_KEY = "SavedRawTokenList"

@Preview
@Composable
private fun TokenDetailsScreenPreview() {
    PreviewFunc {
        TokenDetailsScreen()
    }
}

@Composable
fun TokenDetailsScreen() {
    val navController = LocalNavController.current

    // The list is remembered per back stack entry, so a different entry reads its list afresh.
    val currentBackStackEntry = navController.currentBackStackEntry

    // Keep the passed list in the saved state so it can still be read once the navigation object is gone
    val rawList = remember(currentBackStackEntry) {
        val list = navController.getObject<List<HomeTokenBean>>(TOKEN_DETAILS_KEY)

        // A list from the navigation object wins and is also stored; if it is gone, the copy saved
        // earlier is read back.
        if (list != null) {
            currentBackStackEntry?.savedStateHandle?.set(SAVED_RAW_TOKEN_LIST_KEY, list)
            list
        } else if (currentBackStackEntry != null) {
            currentBackStackEntry.savedStateHandle.get<List<HomeTokenBean>>(SAVED_RAW_TOKEN_LIST_KEY)
        } else {
            null
        }
    }

    // Nothing to show without tokens
    if (rawList.isNullOrEmpty()) return

    val tokenList = remember(rawList) {
        // Balances that fail to parse count as zero, so "abc" ranks with "0"; the sort is stable,
        // so ties keep their passed order.
        rawList.sortedByDescending { it.tokenBalance.toBigDecimalOrNull() ?: BigDecimal.ZERO }
    }
    val isMultiChain = tokenList.size > 1
    val firstToken = tokenList.first()

    var selectedTabIndex by remember { mutableIntStateOf(0) }

    // In multi-chain mode page 0 is the overview, followed by one page per token
    val pagerState = rememberPagerState(initialPage = 0) { if (isMultiChain) 1 + tokenList.size else 1 }

    // 🔐 真正可靠的同步：以 pagerState 为单一事实源
    LaunchedEffect(pagerState.currentPage) {
        // The check skips a state write when a tab click has already set the same index.
        if (selectedTabIndex != pagerState.currentPage) {
            selectedTabIndex = pagerState.currentPage
        }
    }

    val selectedToken = remember(selectedTabIndex) {
        // Pages after the overview map to tokenList[index - 1]; with three tokens, page 2 shows
        // tokenList[1], and the overview shows the highest-balance token.
        if (isMultiChain && selectedTabIndex > 0) {
            tokenList.getOrNull(selectedTabIndex - 1) ?: firstToken
        } else {
            firstToken
        }
    }

    val titleSubtitle = when {
        isMultiChain && selectedTabIndex == 0 ->
            LanguageUtils.getUiString(R.string.a_wallet_multi_chain)
        else -> selectedToken.chain_name
    }
    // On the overview no single chain applies, so the top bar gets an empty chain name.
    val topBarChainName = if (isMultiChain && selectedTabIndex == 0) "" else selectedToken.chain_name

    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TokenDetailsTopBar(
                selectedToken.token_logo,
                selectedToken.chain_logo,
                selectedToken.symbol,
                titleSubtitle,
                topBarChainName,
                { navController.pop() }
            )
        },
        containerColor = if (isMultiChain) LocalTheme.current.white else LocalTheme.current.background
    ) {
        if (isMultiChain) {
            MultiChainContent(
                tokenList,
                selectedTabIndex,
                pagerState,
                { index -> selectedTabIndex = index }
            )
        } else {
            // With exactly one token there is no pager or overview page.
            SingleChainContent(firstToken)
        }
    }
}
