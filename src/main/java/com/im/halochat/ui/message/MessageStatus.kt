package com.im.halochat.ui.message

/**
 * Codes do not follow declaration order: HANGUP is first but 102, so store code, not ordinal.
 */
enum class MessageStatus(var code: Int) {
    HANGUP(102),//挂断
    SENDING(0),//发送中
    SENDFAIL(1),//发送失败
    SENDSUCCESS(2),//发送成功
    ARRIVAL(3),//到达
    UNREAD(4),
    PARTUNREAD(5),
    READED(6),//已读
    UPLOADING(7),//正在上传
    DOWNLOADING(8),//正在下载
}
