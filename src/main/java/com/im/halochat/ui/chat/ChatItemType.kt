/*
 * Defines the integer row codes for chat items. Text, image and file each get an ME and an OTHER
 * code, which separate the user's own messages from others' messages.
 */
package com.im.halochat.ui.chat

class ChatItemType {
    companion object {
        /**
         * Codes run from 0 to 12 without repeats, so any new code needs an unused value.
         */
        const val ITEM_ME = 0
        const val ITEM_OTHER = 1
        const val ITEM_TIPS = 2
        const val ITEM_DESTROY_TIPS = 3 //销毁提示
        const val ITEM_VIDEO = 4
        const val ITEM_DATE_MESSAGE = 5 //时间分隔消息item类型
        const val ITEM_ADD_FRIEND = 6 //添加好友item类型
        const val ITEM_CREATE_GROUP = 7 //创建群聊item类型
        const val ITEM_SYSTEM = 8 //系统消息类型
        const val ITEM_IMAGE_ME = 9
        const val ITEM_IMAGE_OTHER = 10
        const val ITEM_FILE_ME = 11
        const val ITEM_FILE_OTHER = 12
    }
}
