package com.im.halochat.constants

/**
 * 消息回执状态
 */
object MessageReceiptStatus {
    /**
     * Values rise as the receipt advances: none, delivered, read.
     */
    const val RECEIPT_NONE = 0 // 初始/未收到回执
    const val RECEIPT_DELIVERED = 1 // 好友已下载
    const val RECEIPT_READ = 2 // 已读
}
