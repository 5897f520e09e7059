/*
 * Immutable value holder pairing a group id with a user's id and name.
 */
package com.im.halochat.ui.chat.bean

data class CreateGroupBean(val group_id: String, val user_id: String, val user_name: String)
