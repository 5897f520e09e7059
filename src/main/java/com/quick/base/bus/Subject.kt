/*
 * Contract for subscriptions keyed by event class: handlers register with an optional label and
 * are removed by class, observer or label.
 */
package com.quick.base.bus

/**
 * 被通知对象, 是一种策略模式的实现, 用于处理通知的数据
 */
interface Subject {
    fun<T : IEvent> on(event: Class<T>, observerLabel: String = "", observer: (T) -> Unit)
    fun<T : IEvent> on(event: Class<T>, observerLabel: String = "", observer: Observer<T>)

    fun<T : IEvent> off(event: Class<T>)
    fun<T : IEvent> off(event: Class<T>, observer: Observer<T>)
    fun<T : IEvent> off(event: Class<T>, observerLabel: String)
    fun<T : IEvent> notify(event: T, toMainThread: Boolean = true)

    fun clearAll()
}
