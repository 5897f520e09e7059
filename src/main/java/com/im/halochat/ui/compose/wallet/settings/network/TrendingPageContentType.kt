/*
 * Gives each trending row a null content type after reading the item at its index.
 */
package com.im.halochat.ui.compose.wallet.settings.network

private class TrendingPageContentType(
    private val items: List<TrendingBean>,
) : (Int) -> Any? {

    // Items share no content type.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }

}
