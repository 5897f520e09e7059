/*
 * Keeps a shared map from string keys to BusMutableLiveData so callers asking for the same key
 * share one LiveData. Entries are created on first request and cast to the caller's type. Each
 * setValue marks a value pending, and a NoStickObserver receives it only while that mark is set.
 */
package com.im.halochat.base.livedatabus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class LiveDataBus private constructor() {
    private val mLiveDataMap: MutableMap<String, BusMutableLiveData<Any>> = HashMap()

    @Synchronized
    fun <T> with(key: String, cls: Class<T>): BusMutableLiveData<T> {
        if (!mLiveDataMap.containsKey(key)) {
            mLiveDataMap[key] = BusMutableLiveData()
        }
        return mLiveDataMap[key] as BusMutableLiveData<T>
    }

    @Synchronized
    fun <T> with(key: String, cls: Class<T>?, changeKey: Boolean): BusMutableLiveData<T> {
        var sendKey: String = key
        if (changeKey) {
            // With changeKey, "chat" becomes "normal_chat", a separate entry from the one
            // with("chat", cls) returns.
            sendKey = reCreateKey(sendKey)
        }
        if (!mLiveDataMap.containsKey(sendKey)) {
            mLiveDataMap[sendKey] = BusMutableLiveData()
        }
        return mLiveDataMap[sendKey] as BusMutableLiveData<T>
    }

    private fun reCreateKey(key: String): String {
        return "normal_$key"
    }

    class BusMutableLiveData<T> : MutableLiveData<T>() {
        // Set on every new value; a NoStickObserver only receives a value while this is set
        private val mPending = AtomicBoolean(false)

        override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
            super.observe(owner, Observer { t ->
                if (observer is NoStickObserver<*>) {
                    // compareAndSet clears the flag, so once one NoStickObserver takes a value,
                    // other NoStickObservers on this LiveData skip it until the next setValue.
                    if (mPending.compareAndSet(true, false)) {
                        observer.onChanged(t)
                    }
                } else {
                    observer.onChanged(t)
                }
            })
        }


        override fun setValue(value: T?) {
            mPending.set(true)
            super.setValue(value)
        }
    }

    companion object {
        val instance = LiveDataBus()

        @JvmName("instanceOf")
        fun getInstance(): LiveDataBus = instance
    }
}
