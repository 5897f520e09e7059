/*
 * A stateless function object that returns null for whatever item it receives.
 */
package com.im.halochat.ui.compose.walletnew

internal object NullItemKey: (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
