/*
 * Generic form of the key adapter, turning a key function over an index and item into one over the
 * index alone.
 */
package com.im.halochat.ui.compose.wallet

private class NetworkItemKeyLambda<T>(private val key: (Int, T) -> Any, private val items: List<T>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
