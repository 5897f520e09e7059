/*
 * Item function that ignores its argument and always returns null.
 */
package com.im.halochat.ui.compose.walletnew.dapp

internal object DappAccountNullKeyLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
