package com.quick.base.utils

/**
 * description:定时任务
 */

data class Task(
    val id: String, val startTime: Long, val duration: Long, val runnable: Runnable
)
