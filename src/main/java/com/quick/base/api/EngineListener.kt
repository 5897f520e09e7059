package com.quick.base.api

import com.quick.base.utils.log.LogLevel

/**
 * Every callback has an empty default, so implementers override only the ones they need.
 */
interface EngineListener {

    /**
     * 引擎对象已创建。
     */
    fun onCreate() {}

    /**
     * 引擎对象已销毁。
     */
    fun onDestroy() {}

    /**
     * 日志回调。
     */
    fun onLogMessage(level: LogLevel, tag: String, message: String) {}

    /**
     * 网络状态 通知回调
     * @param isAvailable 是否可用
     * @param type 网络类型
     */
    fun onNetworkState(isAvailable:Boolean,type: NetType){}
}
