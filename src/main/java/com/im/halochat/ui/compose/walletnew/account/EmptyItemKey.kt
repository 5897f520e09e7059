/*
 * Function object that ignores its argument, including null, and always returns null.
 */
package com.im.halochat.ui.compose.walletnew.account

/**
 * 空内容类型提供者
 */
object EmptyItemKey : (Any?) -> Void? {
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
