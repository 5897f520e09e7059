/*
 * Generic form of the reply wrapper, with isSuccess set once from code == 0.
 */
package com.im.halochat.sdk.bean

data class ReqResultT<T>(val message: String, val code: Int, val data: T) {
    val isSuccess = code == 0
}
