package com.quick.base.utils.log

import android.util.Log

/** code: the android.util.Log priority the level prints with. */
enum class LogLevel(val code: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR)
}
