/*
 * Emits System.currentTimeMillis about once per second while collected, and logs when collection
 * ends.
 */
package com.quick.base.utils

import com.quick.base.utils.log.LogUtil
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/**
 * 每秒发送一次当前时间戳
 */
fun tickFlow(): Flow<Long> = callbackFlow {
    val producerJob = launch {
        while (true) {
            send(System.currentTimeMillis())
            delay(1000)
        }
    }
    // 当 channelFlow 关闭时，如果想要做一些事情，在这里编写代码
    awaitClose {
        // Stops the one-second loop so no more timestamps are produced after the collector leaves.
        producerJob.cancel()
        LogUtil.d("滴答任务已停止（无观察者）")
    }
}
