/*
 * Pairs a user id with a read time, which defaults to 0.
 */
package com.im.halochat.ui.compose.bean

class ReadBean(val user_id: String, val read_at: Long = 0)
