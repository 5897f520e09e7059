/*
 * Holds integer view-type constants in three groups; values repeat across groups (0 appears three
 * times), so a constant is distinct only within its own group.
 */
package com.im.halochat.ui.calls

object CallsItemType {
    const val CALLS_HEAD_TYPE = 0
    const val CALLS_TITLE_TYPE = 1
    const val CALLS_ITEM_TYPE = 2


    //类型
    const val MESSAGE_ITEM_TYPE = 0
    const val ENCRYPTED_ITEM_TYPE = 1


    //群聊
    const val MEMBER_CHAT_TYPE = 0
    const val MEMBER_HEAD_TYPE = 2
    const val MEMBER_ADD_MEMBER_TYPE = 3
    const val MEMBER_ITEM_TYPE = 4
}
