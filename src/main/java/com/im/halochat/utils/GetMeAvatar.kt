/*
 * Returns the current account's avatar straight from HaloUtils.
 */
package com.im.halochat.utils

suspend fun getMeAvatar():String{
    return HaloUtils.avatar
}
