package com.im.halochat.ui.compose.walletnew.interaction

/**
 * Default item key for the keypad grid: no key for any item.
 */
internal object NullItemKey : (Any?) -> Any? {
    /**
     * A null key makes the grid fall back to position-based item keys.
     */
    override fun invoke(item: Any?): Any? = null
}
