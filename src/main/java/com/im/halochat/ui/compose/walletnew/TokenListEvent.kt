/*
 * Immutable wrapper that carries a whole TokenListBean list as one value.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.TokenListBean

data class TokenListEvent(val list: List<TokenListBean>)
