/*
 * Pairs an operator's user id with an integer send permission value.
 */
package com.im.halochat.ui.call.bean

data class SendPermissionBean(val operator_user_id: String, val send_permission: Int)
