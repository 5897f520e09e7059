/*
 * Maps any row index to a null content type, reading that row's item first.
 */
package com.im.halochat.ui.compose.search

internal class ContactsResultSearchContentType(private val items:List<Any?>):(Int)->Any? {
    override fun invoke(index: Int): Any?{
        val item = items[index]
        return null
    }
}
