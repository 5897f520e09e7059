/*
 * Holds one shared, mutable token list that starts empty.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.TokenListBean

object MockData {

    val tokenList = mutableListOf<TokenListBean>()

}
