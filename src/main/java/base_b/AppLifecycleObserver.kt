/*
 * Tracks whether the whole app process is in the foreground by listening to ProcessLifecycleOwner
 * and sending each switch as CommonEvent.AppState through EngineImpl's event subject. One shared
 * instance is built lazily; EngineImpl registers it while creating the engine and removes it on
 * destroy, so events only flow between those calls.
 */
package base_b

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.quick.base.bus.CommonEvent
import com.quick.base.utils.log.LogUtil

/**
 * 应用前后台切换监听器
 *
 * 功能说明：
 * 1. 基于 Jetpack Lifecycle，实现应用前后台切换的状态监听
 * 2. 当应用进入前台或后台时，发送对应的事件
 * 3. 提供开关接口，由主动调用决定是否启用／禁用本监听器
 *    —— 这样可以在合适的时机再绑定监听，而不是自动注册
 * 4. 当调用 unregisterObserver() 时，移除监听
 */

class AppLifecycleObserver private constructor() : DefaultLifecycleObserver {

    companion object {
        @Volatile
        private var instance: AppLifecycleObserver? = null
        private val logTag = "AppLifecycleManager".prefixTag()
        fun getInstance(): AppLifecycleObserver {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second null check inside the lock stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: AppLifecycleObserver().also { instance = it }
            }
        }
    }

    /** 当前应用是否处于前台 */
    private var inForeground = false


    /**
     * 启用监听：在需要监听的时机调用此方法，将本监听器添加到 ProcessLifecycleOwner
     */
    fun registerObserver() {
        // Adding the observer after the process has already started makes the lifecycle replay
        // onCreate and onStart to it at once, so the first foreground event arrives right away.
        val owner = ProcessLifecycleOwner.get()
        // 绑定 owner（进程生命周期）
        owner.lifecycle.addObserver(this)
    }

    /**
     * 禁用监听：当不再需要监听前后台变化时，调用此方法将监听器从 owner 中移除
     */
    fun unregisterObserver() {
        val owner = ProcessLifecycleOwner.get()
        owner.lifecycle.removeObserver(this)

    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        LogUtil.d(logTag,"progress create")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        LogUtil.d(logTag,"progress destroy")
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // 应用进入前台
        inForeground = true
        LogUtil.i(logTag, "Enter Foreground")
        EngineImpl.notify(CommonEvent.AppState(true))
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // 应用退出前台
        inForeground = false
        LogUtil.i(logTag, "Exit Foreground")
        EngineImpl.notify(CommonEvent.AppState(false))
    }
}
