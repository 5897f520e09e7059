/*
 * Holds invite_users, members and create_user; each defaults to empty, not null.
 */
package com.im.halochat.ui.call.bean

data class CallMembersBean(var invite_users: MutableList<String>? = arrayListOf(), var members: MutableList<String>? = arrayListOf(), var create_user: String? = "")
