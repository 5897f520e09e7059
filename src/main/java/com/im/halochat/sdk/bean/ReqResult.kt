/*
 * Wraps a reply with string data; isSuccess is true only when code is 0.
 */
package com.im.halochat.sdk.bean

data class ReqResult(val message: String, val code: Int, val data: String) {
    val isSuccess = code == 0
}
