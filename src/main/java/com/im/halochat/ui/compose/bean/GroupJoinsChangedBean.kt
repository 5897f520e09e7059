package com.im.halochat.ui.compose.bean

/**
 * 群成员变更
 */
data class GroupJoinsChangedBean (
  val group_id: String? = "", // 群ID
  val operation_type: Int? = 0, // 操作类型：1-成员加入；2-成员主动退出；3-踢出群聊；4-解散群聊；
  val user_id_list: List<String>? = null // 加入群/踢出群 群成员 aid列表
)
