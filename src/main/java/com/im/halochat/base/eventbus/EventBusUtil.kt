package com.im.halochat.base.eventbus

import org.greenrobot.eventbus.EventBus

/**
 * Posts named Events on the default EventBus; subscribers take Event and switch on eventName.
 */
object EventBusUtil {

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    fun <T> post(eventName: String, vararg data: T) {
        EventBus.getDefault().post(Event(eventName, *data))
    }

    fun post(eventName: String) {
        EventBus.getDefault().post(Event<Any>(eventName))
    }
}
