/*
 * Draws one token row from items, with a click action that opens the token screen. A divider
 * follows unless the index is the last position of tokens.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa

internal class TokenListItemContent(
    private val items: List<TokenBean>,
    private val navController: NavController,
    private val tokens: List<TokenBean>
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(modifier: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on the controller, so the same action is kept across recompositions.
        val onItemClicked = remember(navController) { OpenTokenScreenAction(navController) }
        TokenItem(item = item,
            onItemClicked = onItemClicked)
        if (index != (tokens.size - 1)) {
            SettingsItemSpa()
        }
    }
}
