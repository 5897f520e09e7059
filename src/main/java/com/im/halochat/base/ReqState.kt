/*
 * Two-valued outcome of a request: it either succeeded or failed.
 */
package com.im.halochat.base

enum class ReqState {
    /**
     * 成功
     */
    Success,

    /**
     * 失败
     */
    Error
}
