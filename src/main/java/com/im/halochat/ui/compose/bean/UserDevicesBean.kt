/*
 * Response envelope holding a code and a nullable device payload that defaults to null.
 */
package com.im.halochat.ui.compose.bean

class UserDevicesBean(
    val code: Int = 0,
    val data: UserDevices? = null,
)
