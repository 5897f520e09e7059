/*
 * Pairs a code with its message; unknown holds -1.
 */
package com.im.halochat.base

data class AppResult(val code: Int, val message: String) {
    companion object {
        const val unknown = -1
    }
}
