/*
 * Token list UI state whose defaults describe an empty list that is not loading.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean

data class TokenListUiState(
    val tokens: List<HomeTokenBean> = emptyList(),
    val isLoading: Boolean = false,
)
