/*
 * Same three fields as the group-creation holder, except that user_name can be reassigned after
 * construction.
 */
package com.im.halochat.ui.chat.bean

data class DisBandGroupBean(val group_id: String, val user_id: String, var user_name: String)
