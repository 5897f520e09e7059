/*
 * Gets a row's key by passing its index and item to key.
 */
package com.im.halochat.ui.compose.search

internal class ContactsResultSearchItemKey(private val key:(Int,Any?)->Any,private val items:List<Any?>):((Int)->Any) {
    override fun invoke(index: Int): Any = key(index,items[index])
}
