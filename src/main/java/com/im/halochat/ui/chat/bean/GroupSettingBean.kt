/*
 * Holds one group's settings as a read-only value: most options are Int fields, texts are Strings,
 * and two lists hold untyped items.
 */
package com.im.halochat.ui.chat.bean

/**
 * Every property is val, so changing a setting means calling copy() with the new values.
 */
data class GroupSettingBean(
    val anon_mode: Int,
    val at_all: Int,
    val bot_manage: Int,
    val display_keywords: List<Any>,
    val edit_group_description: Int,
    val edit_group_name: Int,
    val expire_duration: Long,
    val gid: String,
    val group_auto_reply: String,
    val group_public: Int,
    val group_verify: Int,
    val group_welcome: String,
    val hide_member_number: Int,
    val member_enter_notice: Int,
    val member_exit_notice: Int,
    val pin_to_all: Int,
    val speak: Int,
    val speak_limit: SpeakLimit,
    val speak_person: List<Any>,
    val tag_manage: Int
)
