/*
 * Single-method callback taking a request code, an integer result code and string data, so a
 * lambda can implement it.
 */
package com.fenrovio.chat.app.im

fun interface OpCallBack {
    fun onResult(requestCode: String, code: Int, data: String)
}
