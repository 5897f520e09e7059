/*
 * Adapts the IAnalyticsProvider calls to the Sensors Analytics SDK, converting Kotlin maps to
 * JSONObject on the way. init configures and starts the SDK. The other methods reach the SDK only
 * through SensorsDataAPI.sharedInstance(), so they depend on init having run first.
 */
package com.im.halochat.utils.analytics

import android.content.Context

import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import org.json.JSONObject

class SensorsAnalyticsProvider : IAnalyticsProvider {

    companion object {
        // TODO: 替换为真实的神策数据接收地址
        // System property halo.analytics.server_url points it at this machine.
        private val SA_SERVER_URL = System.getProperty("halo.analytics.server_url")
            ?: "https://analytics.example/sa?project=YOUR_PROJECT_ID&service=zall&token=YOUR_TOKEN"
    }

    override fun init(context: Context) {
        val saConfigOptions = SAConfigOptions(SA_SERVER_URL)
        // 开启全埋点 (App启动、页面浏览、元素点击)
        saConfigOptions.setAutoTrackEventType(
            SensorsAnalyticsAutoTrackEventType.APP_START or
            SensorsAnalyticsAutoTrackEventType.APP_END or
            SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN or
            SensorsAnalyticsAutoTrackEventType.APP_CLICK
        )
        // 关闭 SDK 的 Debug 日志
        saConfigOptions.enableLog(false)
        
        // 初始化神策 SDK
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions)
    }

    override fun trackEvent(eventName: String, properties: Map<String, Any>?) {
        // 将 Map 转换为 JSONObject
        val jsonProperties = if (properties != null) {
            JSONObject().apply {
                // Each map entry is copied key by key; JSONObject.put throws JSONException for
                // non-finite numbers such as NaN.
                for ((key, value) in properties) {
                    put(key, value)
                }
            }
        } else {
            // A null map stays null rather than becoming an empty object.
            null
        }
        
        // 调用神策上报
        SensorsDataAPI.sharedInstance().track(eventName, jsonProperties)
    }

    override fun login(userId: String) {
        SensorsDataAPI.sharedInstance().login(userId)
    }

    override fun logout() {
        SensorsDataAPI.sharedInstance().logout()
    }

    override fun setUserProfile(properties: Map<String, Any>) {
        val jsonProperties = JSONObject().apply {
            for ((key, value) in properties) {
                put(key, value)
            }
        }
        // Unlike trackEvent, the map here is never null, so an empty map still sends an empty
        // JSONObject.
        SensorsDataAPI.sharedInstance().profileSet(jsonProperties)
    }
}
