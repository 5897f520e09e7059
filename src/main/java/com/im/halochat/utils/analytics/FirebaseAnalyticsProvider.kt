/*
 * Implements IAnalyticsProvider by writing each call and its arguments to the debug log under the
 * FirebaseAnalytics tag, with no other effect.
 */
package com.im.halochat.utils.analytics

import android.content.Context
import android.util.Log

/**
 * Firebase Analytics Provider 的桩实现（未接入 SDK），仅输出日志
 */
class FirebaseAnalyticsProvider : IAnalyticsProvider {
    companion object { private const val TAG = "FirebaseAnalytics" }
    override fun init(context: Context) {
        Log.d(TAG, "Firebase Analytics 初始化（桩实现）")
    }

    override fun trackEvent(eventName: String, properties: Map<String, Any>?) {
        Log.d(TAG, "trackEvent（桩）: $eventName, props=$properties")
    }


    /**
     * Through AnalysisEventUtils.login, the id logged here has already gone through md5.
     */
    override fun login(userId: String) {
        Log.d(TAG, "login（桩）: $userId")
    }

    override fun logout() {
        Log.d(TAG, "logout（桩）")
    }

    override fun setUserProfile(properties: Map<String, Any>) {
        Log.d(TAG, "setUserProfile（桩）: $properties")
    }
}
