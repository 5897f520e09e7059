/*
 * Holds one Int count per search category, each defaulting to zero.
 */
package com.im.halochat.ui.compose.message.bean

/**
 * Field names match those in CompexReusltBean, so each count lines up with its list.
 */
class CompexTotalBean(
    val user_in_contact: Int = 0,
    val user_not_in_contact: Int = 0,
    val history: Int = 0,
    val group_in_contact: Int = 0,
    val group_not_in_contact: Int = 0,
    val message: Int = 0,
    val user_and_group_in_global: Int = 0,
    val transfer: Int = 0,
    val link: Int = 0,
    val picture_and_video: Int = 0,
    val file: Int = 0
)
