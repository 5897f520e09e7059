package com.im.halochat.constants

/**
 * 消息状态
 */
object MessageStatus {
    /**
     * Codes are grouped by hundreds: 1xx sending, 2xx receiving, 9xx failures.
     */
    const val SEND_QUEUED = 101       // 在队列等待发送
    const val SEND_ENCRYPTED = 102    // 发送中
    const val SENT = 103    // 已发送

    const val RECEIVE_SUMMARIZED = 201    // 已收摘要
    const val RECEIVE_FETCHED = 202    // 已收正文
    const val RECEIVE_DECRYPTED = 203    // 已解密

    const val SEND_FAILED = 901    // 发送失败
    const val SEND_FAILED_ENCRYPT = 902    // 发送失败,加密
    const val FAILED_DECRYPT = 903    // 接收失败，解密
    const val FAILED_SEND_FILE = 904    // 发送失败，文件
    const val FAILED_DECRYPT_BEFORE_JOIN = 905    // 接收失败，入群前

}
