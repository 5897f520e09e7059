/*
 * Maps any item to null, for use as a key or content-type lambda.
 */
package com.im.halochat.ui.compose.walletnew.account

/**
 * 默认的contentType，始终返回null
 */
object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
