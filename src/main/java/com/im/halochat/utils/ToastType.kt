/*
 * Lists toast styles; ToastUtil gives only Copy, Save and Success animations.
 */
package com.im.halochat.utils

enum class ToastType {
    Normal,
    Success,
    Error,
    Warning,
    Copy,
    Save
}
