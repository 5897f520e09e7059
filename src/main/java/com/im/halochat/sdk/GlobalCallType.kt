package com.im.halochat.sdk

/**
 * 通话结束类型
 */
object GlobalCallType {
    //无人接听
    const val CALL_TYPE_NOANSWER = MessageItemType.CALL_TIMEOUT
}
