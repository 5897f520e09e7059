/*
 * Wraps the callback as a function object and calls it unconditionally.
 */
package com.im.halochat.ui.compose.message

class TitleViewOpenDrawer(private val onOpenDrawer: () -> Unit) : () -> Unit {
    override fun invoke() {onOpenDrawer()}
}
