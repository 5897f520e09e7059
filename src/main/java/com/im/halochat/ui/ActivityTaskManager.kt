/*
 * Tracks created activities in a stack and counts resumed ones to tell whether the app is in the
 * foreground, as lifecycle callbacks behind one lazily built singleton. When the count drops to
 * zero, a background job marks the account session as in background. The next resume cancels that
 * job, may run a screen lock check, marks the session foreground and refreshes the token. The
 * stack also backs lookups by class name and the finishing of activities.
 */
package com.im.halochat.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import com.im.halochat.BaseLockActivity
import com.im.halochat.account.AccountHelper
import com.im.halochat.account.TokenRefreshHelper
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.mine.ScreenManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import com.lzf.easyfloat.EasyFloat
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ActivityTaskManager private constructor() :
    Application.ActivityLifecycleCallbacks {
    /**
     * Kept in creation order, so the top is the newest live activity, which is not necessarily the
     * visible one.
     */
    var mActivityStack: Stack<Activity> = Stack()
    /**
     * Holds the elapsedRealtime value from when the resumed count last reached zero; it stays 0
     * until that first happens.
     */
    private var backgroundTime: Long = 0

    companion object {
        @get:JvmName("instanceValue")
        val instance: ActivityTaskManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityTaskManager()
        }

        // Callers use both forms: ActivityTaskManager.instance and ActivityTaskManager.getInstance().
        @JvmStatic
        fun getInstance(): ActivityTaskManager = instance
        private var isInForeground = false

        /**
         * Counts activities between resume and pause; zero means none is in the foreground.
         */
        private var resumedActivities = 0
    }

    private var mScreenManager: ScreenManager? = null

    // Property form of getCurrentShowActivity(), read by many callers.
    val currentShowActivity: Activity?
        @JvmName("currentShowActivityValue") get() = getCurrentShowActivity()

    /**
     * Returns the newest activity in the stack, or null when the stack is empty.
     */
    fun getCurrentShowActivity(): Activity? {
        return if (!mActivityStack.isEmpty()) mActivityStack.last() else null
    }

    private var setBackgroundStatusTrueJob: Job? = null
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivityStack.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {

        // Going from A to B pauses A before B resumes, so the count briefly reaches zero; this
        // drops the background job that the pause started.
        setBackgroundStatusTrueJob?.cancel()
        setBackgroundStatusTrueJob = null

        // First check - if the app was in background at least the screen lock time
        if(resumedActivities == 0 && SystemClock.elapsedRealtime() - backgroundTime >= Constance.DEFAULT_SCREEN_LOCK) {
            (activity as? BaseLockActivity)?.checkLockSetting()
        }

        // The count is raised only after the lock check, because that check needs the zero from
        // before this resume; in the A to B case backgroundTime was just set, so the elapsed time
        // stays below DEFAULT_SCREEN_LOCK and no lock check runs.
        resumedActivities++

        if (!isInForeground && HaloUtils.isLogin() && AccountHelper.getInstance(HaloUtils.getUserId()).isInit()) {
            GlobalScope.launch(Dispatchers.IO) {
                LogUtil.d("HaloFirebaseMessagingService","----"  + HaloUtils.getUserId() + "----onActivityResumed",true)
                val accountHelper: AccountHelper =
                    AccountHelper.getInstance(HaloUtils.getUserId())
                val connectionsManager = accountHelper.connectionsManager
                connectionsManager.setBackgroundStatus(false)
            }

            // Check and refresh token on foreground
            if (backgroundTime > 0) {
                // backgroundTime is still 0 on the first resume after launch, so a cold start
                // skips this token refresh.
                LogUtil.d("TokenExpiry", "[ActivityTaskManager.onActivityResumed] from background, trigger checkAndRefreshToken", true)
                GlobalScope.launch(Dispatchers.IO) {
                    TokenRefreshHelper.checkAndRefreshToken()
                }
            }
        }

        isInForeground = true
        mScreenManager?.removeScreenView()
        mScreenManager = null

        // The ringtone stops only when no call float is shown, the newest activity is not
        // CallActivity and no incoming call float is shown.
        if (!(CallFloatManager.getInstance().isShow())) {
            if (getCurrentShowActivity() !is CallActivity) {
                if (!isShowCallIn()) {
                    HaloRingtoneManager.stopRingtone()
                }
            }
        }
    }

    fun isShowCallIn(): Boolean {
        return try {
            // Any exception thrown here is read as the float not being shown.
            EasyFloat.isShow("float_tag_call")
        } catch (e: Exception) {
            false
        }
    }

    override fun onActivityPaused(activity: Activity) {
        resumedActivities--
        if (resumedActivities == 0) {
            isInForeground = false
            backgroundTime = SystemClock.elapsedRealtime()

            if (HaloUtils.isLogin() && AccountHelper.getInstance(HaloUtils.getUserId()).isInit()) {
                // Cancelling first keeps at most one background job tracked.
                setBackgroundStatusTrueJob?.cancel()
                setBackgroundStatusTrueJob = GlobalScope.launch(Dispatchers.IO) {
                    LogUtil.d("HaloFirebaseMessagingService","----"  + HaloUtils.getUserId() + "----onActivityPaused",true)
                    val accountHelper: AccountHelper =
                        AccountHelper.getInstance(HaloUtils.getUserId())
                    val connectionsManager = accountHelper.connectionsManager

                    connectionsManager.setBackgroundStatus(true)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Removing destroyed activities keeps lookups and finishing limited to live ones.
        mActivityStack.remove(activity)
        Log.e("ActivityTaskManager","==onActivityDestroyed=====")
    }

    fun isAppForeground(): Boolean {
        return isInForeground
    }

    // Property form of isAppForeground(), read by some callers.
    val isAppForeground: Boolean
        @JvmName("isAppForegroundValue") get() = isInForeground

    /**
     * 结束全部Activity
     */
    fun finishAllActivity() {
        // Going from the top down, each removal only shifts entries already visited, so every
        // index stays valid.
        for (i in mActivityStack.size - 1 downTo 0) {
            finishActivity(mActivityStack[i])
        }
        mActivityStack.clear()
    }

    /**
     * 结束指定Activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            // Null or untracked activities are ignored.
            if (mActivityStack.contains(activity)) {
                mActivityStack.remove(activity)
                activity.finishAndRemoveTask()
            }
        }
    }

    /**
     * 检查是否contains某一页面
     */
    fun contain(className: String): Boolean {
        // Matches only simple names, so same-named classes in other packages also match.
        return mActivityStack.any { it.javaClass.simpleName == className }
    }

    /**
     * 根据类名, 获取Activity
     */
    fun getActivityByName(className: String): Activity? {
        // Returns the first match from the bottom of the stack, which is the oldest instance.
        return mActivityStack.find { it.javaClass.simpleName == className }
    }

    val lastActivity: Activity
        get() {
            // Throws NoSuchElementException when the stack is empty or every tracked activity is a
            // CallActivity.
            return mActivityStack.last { it !is CallActivity }
        }
}
