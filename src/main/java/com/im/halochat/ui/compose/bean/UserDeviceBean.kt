/*
 * Describes one user device: ids, type, app and OS versions, name, activity time, region and an
 * auth flag. As a plain class, it gets no generated equals or copy.
 */
package com.im.halochat.ui.compose.bean

class UserDeviceBean(
    val device_id: String = "",
    val device_type: Int = 0,
    val app_version: String = "",
    val device_name: String = "",
    val os_version: String = "",
    val activity_time: Long = 0,
    val country: String = "",
    val province: String = "",
    val user_id: String = "",
    val is_auth: Int = 0,
)
