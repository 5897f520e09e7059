/*
 * Declares the calls AnalysisEventUtils forwards to each active platform; trackEvent properties
 * default to null.
 */
package com.im.halochat.utils.analytics

import android.content.Context

/**
 * 抽象的埋点 Provider，便于并行接入多个平台（SensorsData/Firebase 等）
 */
interface IAnalyticsProvider {
    fun init(context: Context)
    fun trackEvent(eventName: String, properties: Map<String, Any>? = null)
    fun login(userId: String)
    fun logout()
    fun setUserProfile(properties: Map<String, Any>)
}
