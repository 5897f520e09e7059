/*
 * Keeps a registry from an event's exact runtime class to a queue of labelled observers, and calls
 * each queued observer in registration order when notify gets an event of that class; the off
 * overloads remove by class, by label or by observer instance.
 */
package com.quick.base.bus

import com.quick.base.utils.UIHandler

import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/*
    事件类型 -> 该事件所有的 Observer（带标签）
 */
open class SubjectImpl : Subject {
    private val observerMap = ConcurrentHashMap<Class<out IEvent>, Queue<ObserverWrapper>>()


    @Synchronized
    override fun <T : IEvent> notify(event: T, toMainThread: Boolean) {
        // Lookup uses the event's exact class, so observers registered for a supertype are not
        // reached.
        observerMap[event::class.java]?.run {
            if (toMainThread) {
                UIHandler.run {
                    // The unchecked cast holds because on only files an Observer<T> under
                    // Class<T>.
                    forEach {
                        (it.observer as Observer<IEvent>).update(event)
                    }
                }
            } else {
                forEach {
                    (it.observer as Observer<IEvent>).update(event)
                }
            }
        }
    }

    override fun clearAll() {
        observerMap.clear()
    }

    @Synchronized
    override fun <T : IEvent> off(event: Class<T>) {
        observerMap.remove(event)
    }

    override fun <T : IEvent> off(event: Class<T>, observerLabel: String) {
        observerMap[event]?.apply {
            val it = iterator()
            while (it.hasNext())
                // Removes every entry carrying this label, not just the first.
                if (observerLabel == it.next().observerLabel)
                    it.remove()
        }
    }

    @Synchronized
    override fun <T : IEvent> off(event: Class<T>, observer: Observer<T>) {
        observerMap[event]?.apply {
            val it = iterator()
            while (it.hasNext())
                // Stops at the first match; the lambda overload wraps each registration in a new
                // object, so those entries cannot be removed this way.
                if (observer == it.next().observer) {
                    it.remove()
                    return
                }
        }
    }

    @Synchronized
    override fun <T : IEvent> on(
        event: Class<T>,
        observerLabel: String,
        observer: Observer<T>,
    ) {
        var observers = observerMap[event]
        if (observers == null) {
            observers = ConcurrentLinkedQueue<ObserverWrapper>()
            // If another caller stored a queue meanwhile, putIfAbsent returns it and that queue is
            // used instead of the new one.
            observerMap.putIfAbsent(event, observers)?.apply { observers = this }
        }
        observers!!.add(ObserverWrapper(observerLabel, observer))
        observerMap[event] = observers!!
    }

    override fun <T : IEvent> on(
        event: Class<T>,
        observerLabel: String,
        observer: (T) -> Unit,
    ) {
        on(event, observerLabel, object : Observer<T> {
            override fun update(data: T) {
                observer.invoke(data)
            }
        })
    }

    class ObserverWrapper(
        val observerLabel: String,
        val observer: Observer<out IEvent>,
    )
}
