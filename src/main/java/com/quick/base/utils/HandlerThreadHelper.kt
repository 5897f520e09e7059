/*
 * Caches one started HandlerThread and its Handler per name as a HandlerWrapper, created on the
 * first of() call and removed by destroy().
 */
package com.quick.base.utils

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description HandlerThread帮助类
 */
object HandlerThreadHelper {

    private val instanceMap = ConcurrentHashMap<String, HandlerWrapper>()

    @JvmStatic
    fun destroy(name: String) {
        // The entry is removed before destroy runs, so the wrapper's call back into this method
        // finds nothing left and stops.
        instanceMap.remove(name)?.destroy()
    }

    @JvmStatic
    fun of(name: String): HandlerWrapper {
        var instance = instanceMap[name]
        if (null == instance) {
            val handlerThread = HandlerThread("$name-Thread")
            handlerThread.start()
            instance = HandlerWrapper(
                name,
                handlerThread.looper,
                handlerThread,
                Handler(handlerThread.looper),
            )
            // If another thread stored a wrapper under this name first, that wrapper is returned,
            // so callers share one instance.
            instance = (instanceMap.putIfAbsent(name, instance) ?: instance)
        }
        return instance
    }
}
