/*
 * Renders one row of a lazy token list: it casts the item at the index to TokenListBean, draws it
 * with the current theme and adds a separator after every row but the last.
 */
package com.im.halochat.ui.compose.wallet.send

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa
import com.im.halochat.ui.compose.walletnew.TokenItem

internal class SelectTokenBottomItem(
    private val items: List<Any?>,
    private val tokens: List<TokenListBean>,
    private val themeDelegate: State<AppThemeState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val token: TokenListBean = items[index] as TokenListBean
        val theme = themeDelegate.value
        TokenItem(theme, token, onClick = {})
        // The last row is judged by tokens.size, not items: with 3 tokens, rows 0 and 1 get a
        // separator.
        if (index != tokens.size - 1) {
            SettingsItemSpa()
        }
    }
}
