package com.im.halochat.ui.login.bean

/**
 * @desc  GetUrl
 */
data class OAuthLoginBean (
        val redirect_to: String? = null
)
