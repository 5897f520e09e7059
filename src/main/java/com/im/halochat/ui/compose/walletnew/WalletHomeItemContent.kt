/*
 * Draws one token row of a lazy list and opens that token's detail screen on tap. Theme,
 * token-list UI state and amount hiding are read through State objects while composing, so changes
 * to them recompose the row. The item itself comes from the list fixed at construction.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.navhost.Destinations

class WalletHomeItemContent(
    private val items: List<HomeTokenBean>,
    private val navController: NavController,
    private val vm: WalletHomeViewModel,
    private val themeDelegate: State<AppThemeState>,
    private val tokenUiStateDelegate: State<TokenListUiState>,
    private val hideAmountDelegate: State<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val item = items[index]
        val t = themeDelegate.value
        // The token count comes from the UI state, not from items. With 5 tokens, index 4 is last.
        val isLast = index == tokenUiStateDelegate.value.tokens.size - 1
        val isFirst = index == 0
        val hideAmount = hideAmountDelegate.value
        // The click lambda is remembered per navController, vm and item, so it is rebuilt only
        // when one of them changes.
        TokenItem(
            t,
            item,
            isLast,
            isFirst,
            hideAmount,
            Modifier.padding(horizontal = 16.dp),
            onClick = remember(navController, vm, item) {
                {
                    // Looks up the token's list by symbol and tp_id and stores it under the
                    // "TokenDetails" key.
                    val bundle = mapOf("TokenDetails" to vm.getTokenListBySymbol(item.symbol,item.tp_id,item))
                    navController.pushWithObjects(
                        Destinations.TokenDetailsScreen.route,
                        bundle
                    )
                }
            }
        )
    }
}
