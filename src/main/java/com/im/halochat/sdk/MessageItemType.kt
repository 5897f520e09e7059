/*
 * Defines the integer payload_type codes that the predicates in MessageType.kt compare against,
 * plus isCanSelect, which tests a code against a fixed list. By name, the codes fall into bands:
 * content types 1 to 8, call events 110 to 119, group events in the 200s, history and delete in
 * the 300s, push settings in the 400s, lucky box and transfer in the 600s, bot messages in the
 * 700s, and tips from 100001 up. Two pairs share a value, ACTION_TEXT and TEXT at 1 and
 * ACTION_ENCRYPTED and PICTURE at 2, so no check can tell the members of a pair apart.
 */
package com.im.halochat.sdk

/**
 * @Description 具体每条消息的类型,方便区分系统消息等
 */
class MessageItemType {
    companion object{

        /**
         * Returns true only for the seven codes in the list below; VIDEO (3) and all call, group,
         * bot and tip codes return false. For example, 2 returns true whether it was meant as
         * PICTURE or ACTION_ENCRYPTED, while 3 returns false. The array is rebuilt on every call.
         */
        fun isCanSelect(payloadType: Int): Boolean {
            var canSelectTypes= arrayOf(
                TEXT,
                PICTURE,
                AUDIO,
                STICKER,
                MIX,
                OTHER,
                HISTORY
            );
            return canSelectTypes.contains(payloadType)
        }
        //聊天类型 1:文本   2:图片  3:视频文件  4:语音片段  5:文件 6:表情 7:混合类型
        //文字
        const val ACTION_TEXT = 1


        //带解密信息
        const val ACTION_ENCRYPTED = 2

        //图片
        const val PICTURE = 2

        //视频
        const val VIDEO = 3

        //语音
        const val AUDIO = 4

        //其他文件
        const val OTHER = 5

        //表情
        const val STICKER = 6

        //混合消息
        const val MIX = 7

        //聊天记录
        const val HISTORY = 8

        //----------------------------------------------------单聊消息

        const val TEXT = 1

        //诈骗bot 718
        const val BOT_WECOMLE_FRAUD = 718
        //官方bot 716
        const val BOT_WECOMLE_OFFICIAL = 716
        //安全bot 717
        const val BOT_WECOMLE_SEC = 717

        //信息bot 712
        const val BOT_WECOMLE_INFO = 712

        //钱包发送bot 709
        const val BOT_WALLET_SEND = 709

        //钱包接收bot 719
        const val BOT_WALLET_RECIVER = 719

        //钱包发送失败bot 710
        const val BOT_WALLET_SEND_FAIL = 710

        /**
         * 721 sits in the bot band and is one of the codes that isBotMsg accepts.
         */
        const val BOT_WALLET_VERSION_UPDATE = 721

        /**
         * Call codes run 110 to 118 without gaps: 110 voice, 111 video, 112 hangup, 113 timeout,
         * 114 cancel, 115 reject, 116 busy, 117 interrupted and 118 accept. The next value, 119,
         * is GROUP_MEDIA.
         */
        const val CALL_VIDEO = 111

        //语音
        const val CALL_VOICE = 110

        //忙线中
        const val BUSY_LINE = 116

        //拒绝
        const val REJECT = 115

        //取消
        const val CANCELLATION = 114

        const val HANGUP = 112
        const val ACCEPT = 118
        //打断

        const val INTERRUPTED = 117

        //超时／未冲
        const val CALL_TIMEOUT = 113

        //普通add讯息
         const val USER_ADD_TIPS = 100001
        //普通单建群讯息
        const val USER_CREATE_GROUP = 100002

        /**
         * 100003 is counted by isLocalSystemTips but not by isTips.
         */
        const val SINGLE_CHAT_SYSTEM = 100003
        //-----------------------------------------------------群聊消息

        const val LUCKY_BOX = 601

        /**
         * isSystemTips treats 602 as a system tip, while isNormalMsg counts 601 and 603 as normal
         * messages.
         */
        const val LUCKY_BOX_MSG = 602

        const val TRANSFER_MSG = 603

        //群消息
        const val GROUP_MEDIA = 119

        const val GROUP_QR_CODE = 210

        //加入群聊
        const val GROUP_MLS_WELCOME = 207

        const val GROUP_MLS_COMMIT = 208

        /**
         * 209 is the only group code that isMediaEndTips and isMediaTips also count as a call tip.
         */
        const val GROUP_MLS_MEMBER_LEAVE = 209

        //退群
        const val GROUP_MEMBER_QUIT = 206

        const val SETTING_MSG_PUSH = 402

        const val GROUP_ADD_USERS = 219

        /**
         * Of the restriction codes 220 to 224, only 223 and 224 are included in isSystemTips.
         */
        const val GROUP_CHANGE_RESTRICTED_OPEN = 220

        const val GROUP_CHANGE_RESTRICTED_ALL_CLOSE = 221

        const val GROUP_CHANGE_RESTRICTED_CLOSE = 222

        const val GROUP_CHANGE_RESTRICTED_SCREENSHOT = 223

        const val GROUP_CHANGE_RESTRICTED_SCREENRECORDING = 224

        const val GROUP_SEND_PERMISSION = 217


        //退出群聊
        const val LEAVE_GROUP = 200

        //创建群聊
        const val CREATE_GROUP = 201

        //更新群聊
        const val UPDATE_GROUP = 202

        //解散群聊
        const val DISBAND_GROUP = 203

        //邀请成员入群
        const val INVITE_GROUP_MEMBER = 204

        //删除群成员
        const val REMOVE_GROUP_MEMBER = 205

        //转让群主
        const val GROUP_TRANSFER_OWNER = 211

        //管理员变更
        const val GROUP_CHANGE_ADMIN = 212

        //更新群信息（名称，头像）
        const val UPDATE_GROUP_INFO = 213

        //修改群简介
        const val GROUP_CHANGE_DES = 214

        //-----------------------------------------------------系统推送消息
        //消息免打扰
        const val SETTING_PUSH = 401

        //单聊置顶
        const val SINGLE_SETTING_PUSH = 403

        //群聊置顶
        const val GROUP_SETTING_PUSH = 404

        /**
         * isNormalMsg counts 305 as a normal message.
         */
        const val HISTORY_OVER = 305

        const val DEL_MESSAGE = 304

        const val BOT_MSG = 713

        //重新登录
        const val BOT_SEC_LOGIN = 703

        const val BOT_WALLET_BACKUP = 720
    }
}
