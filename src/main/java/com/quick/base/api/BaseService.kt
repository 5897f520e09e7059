/*
 * Lifecycle contract for services: creation, teardown and a version string.
 */
package com.quick.base.api

interface BaseService : IService {

    /**
     * 创建服务
     */
    fun createService()

    /**
     * 销毁服务
     */
    fun destroyService()

    /**
     * 服务版本信息
     */
    fun getVersion(): String
}
