package com.im.halochat.ui.compose.wallet

/**
 * An index outside items throws IndexOutOfBoundsException before null is returned.
 */
private class AccountContentTypeLambda(private val items: List<AccountData>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items share no content type; the lookup only checks the index.
        items[index]
        return null
    }
}
