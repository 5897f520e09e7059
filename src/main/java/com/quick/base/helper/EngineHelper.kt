/*
 * Exposes one process-wide engine configuration, built from EngineHelperImpl when the companion is
 * initialised, plus static shortcuts that forward event calls to its subject.
 */
package com.quick.base.helper

import android.content.Context

import base_b.EngineHelperImpl

import com.quick.base.api.IService
import com.quick.base.bus.IEvent
import com.quick.base.bus.Subject

import java.io.File

interface EngineHelper {
    companion object {
        /**
         * Renames the Java getter so it does not clash with the explicit getInstance() below,
         * which Java callers use.
         */
        @get:JvmName("instanceValue")
        val instance: EngineHelper = EngineHelperImpl()

        @JvmStatic
        fun getInstance(): EngineHelper = instance

        /**
         * Delivery defaults to toMainThread = true, unlike calling subject.notify directly.
         */
        fun <T : IEvent> notify(event: T, toMainThread: Boolean = true) {
            instance.subject.notify(event, toMainThread)
        }

        fun <T : IEvent> off(event: Class<T>) {
            instance.subject.off(event)
        }

        /**
         * With the default empty label, a later off(event, "") removes every observer registered
         * without a label.
         */
        fun <T : IEvent> on(event: Class<T>, observerLabel: String = "", observer: (T) -> Unit) {
            instance.subject.on(event, observerLabel, observer)
        }

        fun <T : IEvent> off(event: Class<T>, observerLabel: String) {
            instance.subject.off(event, observerLabel)
        }
    }

    /**
     * 应用包名
     */
    val packageName: String

    /**
     * 是否是开发环境
     */
    val isDevelop: Boolean

    /**
     * App的版本号
     */
    val version: String

    /**
     * 全局的上下文
     */
    val context: Context

    /**
     * 是否是 debug
     */
    val isDebug: Boolean


    /**
     * 可供写入日志的目录
     */
    val logDir: File

    /**
     * 上传日志的地址
     */
    val logUrl: String

    /**
     * Event registry used by every companion shortcut above.
     */
    val subject: Subject

    /**
     * 应用 ID
     */
    val appId: String

    /**
     * 用户ID
     */
    var userId: String

    /**
     * 设备ID
     */
    val deviceId: String

    /**
     * p2p 地址
     */
    val p2pUrl: String

    /**
     * 房间接口地址
     */
    val roomUrl: String

    /**
     * 装配服务
     */
    fun <T : IService> loadService(serviceCls: Class<T>, serviceImplCls: Class<out T>)
}
