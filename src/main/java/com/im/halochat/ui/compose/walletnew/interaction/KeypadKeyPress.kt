package com.im.halochat.ui.compose.walletnew.interaction

/**
 * Forwards a keypad button click to the key press handler with its key.
 */
internal class KeypadKeyPress(
    private val onKeyPress: (String) -> Unit,
    private val key: String
) : () -> Unit {
    /**
     * Binds one key so the button gets a click callback with no arguments.
     */
    override fun invoke() = onKeyPress(key)
}
