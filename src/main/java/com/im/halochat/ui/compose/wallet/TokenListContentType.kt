package com.im.halochat.ui.compose.wallet

internal class TokenListContentType(
    private val items: List<TokenBean>
) : (Int) -> Any? {

    // The item is looked up, but no content type is used for it.
    override fun invoke(index: Int): Any? {
        // This still throws when index is outside items.
        items[index]
        return null
    }
}
