/*
 * Broadcasts named Event values to every registered callback. Each post builds an Event and emits
 * it on a shared flow from a background coroutine. One collector, started in init, hands each
 * event to each callback in subscriberMap through UIHandler.run. Callbacks are keyed by an
 * arbitrary object, and unregister must be given that same object.
 */
package com.quick.base.bus

import com.quick.base.utils.UIHandler
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

object QuickBusUtil {
    private const val TAG = "EventBusUtil"

    private val sendScope = CoroutineScope(SupervisorJob())
    private val receiveScope = CoroutineScope(SupervisorJob())

    /**
     * Created with no replay, so an event emitted while the collector is not subscribed is
     * dropped.
     */
    internal val events = MutableSharedFlow<Event>()
    internal val subscriberMap = ConcurrentHashMap<Any, (Event) -> Unit>()

    init {
        receiveScope.launch {
            events.collectLatest { event ->
                subscriberMap.forEach {
                    UIHandler.run {
                        it.value.invoke(event)
                    }
                }
            }
        }
    }

    /**
     * 发送一个数据
     * @param eventName 事件名称, 用该事件来回调实体
     */
    fun post(eventName: String) {
        sendScope.launch {
            events.emit(Event(eventName))
        }
    }

    /**
     * 注册订阅者
     * @param subscriber 订阅对象
     * @param observer 返回一个Event
     */
    fun register(subscriber: Any, observer: (Event) -> Unit) {
        // A key that is already present keeps its first callback, and a later register with that
        // key is ignored.
        if (!subscriberMap.containsKey(subscriber)) {
            subscriberMap[subscriber] = observer
        }
    }

    /**
     * 移除订阅者
     * @param subscriber 订阅对象
     */
    fun unregister(subscriber: Any) {
        subscriberMap.remove(subscriber)
    }

    /**
     * 发送一个数据
     * @param eventName 事件名称, 用该事件来回调实体
     * @param data 任意类型数据
     */
    fun post(eventName: String, data: Any) {
        sendScope.launch {
            events.emit(Event(eventName, data))
        }
    }

        /**
         * 发送一个数据
         * @param eventName 事件名称, 用该事件来回调实体
         * @param data 任意类型数据
         */
        fun post(eventName: String, vararg data: Any?) {
            sendScope.launch {
                // The values are spread into Event's vararg, so only the first three become data,
                // data1 and data2.
                events.emit(Event(eventName, *data))
            }
        }
    }
