/*
 * Version record whose three nullable link fields default to empty strings.
 */
package com.im.halochat.ui.mine.bean

data class VersionBean(
    val apk_url: String? = "",
    val app_url: String? = "",
    val url: String? = "",
    val content: String,
    var force_version: String,
    val time: Long,
    val version: String
)
