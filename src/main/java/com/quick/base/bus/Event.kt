/*
 * Pairs an event name with up to three positional payload values; any further arguments are
 * dropped.
 */
package com.quick.base.bus

// 快速事件
class Event(
    val eventName: String,
    vararg array: Any?
) : IEvent {
    val data: Any? = if (array.isNotEmpty()) array[0] else null
    val data1: Any? = if (array.size > 1) array[1] else null
    val data2: Any? = if (array.size > 2) array[2] else null
}
