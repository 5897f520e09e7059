/*
 * Bundles a push token with app, OS and device details for upload. Each instance also carries its
 * own generated device id and a fixed device type.
 */
package com.im.halochat.ui.chat.bean

import com.im.halochat.base.getNewUniqueId

class UploadFbTokenBean(
    val push_token: String?,
    val app_version: String?,
    val os_version: String?,
    val device_name: String?,
    val first_after_login: Boolean? = false,
) {
    /**
     * Set once, when the instance is constructed.
     */
    private val device_id = getNewUniqueId()
    private val device_type = 2
}
