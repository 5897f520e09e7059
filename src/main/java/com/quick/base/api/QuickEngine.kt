/*
 * Public engine contract: create it with an EngineConfig, fetch IService implementations by class,
 * register listeners, then destroy it.
 */
package com.quick.base.api

import base_b.EngineImpl

interface QuickEngine {

    /**
     * 创建SDK对象
     */
    fun create(config: EngineConfig)

    /**
     * 销毁已创建的SDK对象
     */
    fun destroy()

    /**
     * 获取配置属性
     */
    fun getConfig(): EngineConfig

    /**
     * 引擎获取其他内部服务
     */
    fun <T : IService> getService(clazz: Class<T>): T

    /**
     * 引擎事件监听
     */
    fun addListener(listener: EngineListener)
    fun removeListener(listener: EngineListener)

    /**
     * instance is bound to the EngineImpl object, so every caller shares that single engine.
     */
    companion object {
        /**
         * SDK引擎获取
         */
        @JvmStatic
        val instance: QuickEngine = EngineImpl
    }
}
