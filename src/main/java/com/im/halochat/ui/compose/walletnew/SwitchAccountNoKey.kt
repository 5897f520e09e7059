/*
 * Index-only key lookup that reads the item but always returns null.
 */
package com.im.halochat.ui.compose.walletnew

class SwitchAccountNoKey(private val items: List<AccountData>) : (Int) -> Any? {
    override fun invoke(it: Int): Any? {
        val item = items[it]
        return null
    }
}
