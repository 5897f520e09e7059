package com.im.halochat.ui.compose.wallet

/**
 * An index outside items throws here instead of returning null.
 */
private class NetworkContentTypeLambda<T>(private val items: List<T>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // Items share no content type; the lookup only checks the index.
        items[index]
        return null
    }
}
