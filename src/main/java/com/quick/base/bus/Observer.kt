/*
 * Callback contract that receives one event of type T.
 */
package com.quick.base.bus

import java.io.Serializable

/**
 * 通知对象, 对Java的扩展, 继承自Serializable
 */
interface Observer<T : IEvent> : Serializable {
    fun update(data: T)
}
