/*
 * Wraps a device list that defaults to empty, though its type still admits null.
 */
package com.im.halochat.ui.compose.bean

class UserDevices(
    val list: List<UserDeviceBean>? = arrayListOf(),
)
