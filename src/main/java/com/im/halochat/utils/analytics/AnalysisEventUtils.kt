/*
 * Sends analytics calls to several IAnalyticsProvider implementations at once, keyed by
 * AnalyticsPlatform. init registers a provider for every platform but activates only the requested
 * ones whose own init succeeds. After that, trackEvent, login, logout and setUserProfile loop over
 * the active set, and before init they do nothing. switchPlatform adds or removes platforms later,
 * and the nested objects hold the event key strings passed to trackEvent.
 */
package com.im.halochat.utils.analytics

import android.content.Context
import android.util.Log
import com.im.halochat.extension.md5
import com.im.halochat.utils.HaloUtils

/**
 * 数据分析统一管理工具
 * - 支持多上报平台同时启用/禁用
 * - 统一 API：init / trackEvent / login / logout / setUserProfile
 */
object AnalysisEventUtils {

    // region IM 聊天模块事件

    object IMEvents {
        const val LOGIN_API_TOKEN_TO_HOME: String = "login_token_home"// api拿到 token -> 进入首页
        const val LOGIN_GET_SIGN: String = "login_get_sign" // 点击 SignIn-> 进入登录页，总入口
        const val LOGIN_CLICK = "login_click" // 登录页签名成功
        const val LOGIN_GET_TOKEN = "login_get_token" // 获取token
        const val LOGIN_VERIFY_ID = "login_verify_id" // 兑换聊天ID
        const val LOGIN_DATA_PROCESS = "login_data_process" // 兑换聊天ID之后数据处理
        const val LOGIN_CHAT_HISTORY_LOAD_START = "login_chat_history_load_start" // 历史会话加载开始
        const val LOGIN_CHAT_HISTORY_LOAD_FINISH = "login_chat_history_load_start_finish" // 历史会话加载结束
        const val LOGIN_SUCCESS = "login_success" // -> 进入首页
        const val AUTH_SESSION_END = "auth_session_end" // 授权登录会话结束
        const val LOGIN_WEB_AUTHORIZE_CLICK = "login_Web_authorize_click" // 授权确认
        const val LOGIN_WEB_QRCODE_SCAN = "login_Web_qrcode_scan" // 授权扫码
    }

    // endregion IM 聊天模块事件

    // region Wallet 模块事件

    object WalletEvents {
        const val CREATE_WALLET = "create_wallet"// 创建钱包
    }

    // endregion Wallet 模块事件

    // region 音视频模块事件

    object CallVideoEvents {
        const val PUBLISH_VIDEO = "publish_video"// 发布视频
    }

    // endregion 音视频模块事件

    private const val TAG = "AnalysisEventUtils"

    /**
     * Holds a provider for every known platform once init has run, whether or not it was
     * requested; activePlatforms is the subset that calls actually reach.
     */
    private val providers: MutableMap<AnalyticsPlatform, IAnalyticsProvider> = mutableMapOf()
    private val activePlatforms: MutableSet<AnalyticsPlatform> = mutableSetOf()
    private var isInitialized = false

    /**
     * 初始化埋点，传入要同时启用的平台
     */
    fun init(
        context: Context,
        platforms: Set<AnalyticsPlatform>
    ) {
        // A second call is ignored, so the platform set cannot be changed through init;
        // switchPlatform does that instead.
        if (isInitialized) {
            Log.w(TAG, "AnalysisEventUtils 已经初始化过，请勿重复调用")
            return
        }

        // 注册 Provider
        providers[AnalyticsPlatform.SENSORS_DATA] = SensorsAnalyticsProvider()
        providers[AnalyticsPlatform.FIREBASE] = FirebaseAnalyticsProvider() // 桩实现

        // 初始化启用的平台
        platforms.forEach { p ->
            val provider = providers[p] ?: return@forEach
            // A provider whose init throws stays out of activePlatforms but remains registered, so
            // switchPlatform can activate it later.
            try {
                provider.init(context)
                activePlatforms.add(p)
                Log.i(TAG, "已初始化上报平台: $p")
            } catch (e: Exception) {
                Log.e(TAG, "初始化上报平台 $p 失败", e)
            }
        }

        // Set even when no platform came up, so later calls pass the guard and loop over an empty
        // set.
        isInitialized = true
        Log.i(TAG, "AnalysisEventUtils 初始化完成，激活平台: $activePlatforms")
    }

    /**
     * 上报事件
     * @param module 模块类型（默认 IM_CHAT）
     * @param eventKey 事件key
     * @param properties 自定义属性
     */
    fun trackEvent(
        module: AnalyticsModule = AnalyticsModule.IM_CHAT,
        eventKey: String,
        properties: Map<String, Any>? = null
    ) {
        // Events sent before init are dropped, not queued.
        if (!isInitialized) {
            Log.w(TAG, "尚未初始化，请先调用 init()")
            return
        }
        // 合并公共属性
        val finalProps = mutableMapOf<String, Any>(
            "module" to module.name, "platform" to "Android"
        )
        // biz_user_id is added only for a non-blank id; with a null or blank id only module and
        // platform are sent.
        if (!HaloUtils.getUserId().isNullOrBlank()) {
            finalProps["biz_user_id"] = HaloUtils.getUserId().toString()
        }
        // Caller properties are merged last, so a key like "module" replaces the common value:
        // module IM_CHAT with {module=x} sends module=x.
        properties?.let { finalProps.putAll(it) }

        activePlatforms.forEach { p ->
            providers[p]?.let { provider ->
                try {
                    provider.trackEvent(eventKey, finalProps)
                } catch (e: Exception) {
                    Log.e(TAG, "上报事件 $eventKey 到 $p 失败", e)
                }
            }
        }
    }

    /**
     * 动态开启/关闭某个上报平台
     */
    fun switchPlatform(
        platform: AnalyticsPlatform,
        enable: Boolean,
        context: Context? = null
    ) {
        // Before init the providers map is empty, so enabling only logs the warning and returns.
        if (enable) {
            if (!activePlatforms.contains(platform)) {
                val p = providers[platform]
                if (p == null) {
                    Log.w(TAG, "平台 $platform 尚未注册 Provider")
                    return
                }
                try {
                    // 传入了 context 时进行初始化
                    if (context != null) {
                        p.init(context)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "延迟初始化平台 $platform 失败", e)
                    return
                }
                activePlatforms.add(platform)
                Log.i(TAG, "已启用上报平台: $platform")
            }
        } else {
            // Disabling only removes the platform from the active set; the provider stays
            // registered and can be enabled again.
            activePlatforms.remove(platform)
            Log.i(TAG, "已禁用上报平台: $platform")
        }
    }

    fun login(userId: String) {
        if (!isInitialized) {
            Log.w(TAG, "尚未初始化，请先调用 init()")
            return
        }
        // Providers get the md5 extension's result for userId, not the raw id.
        activePlatforms.forEach { p ->
            providers[p]?.login(userId.md5())
        }
    }

    fun logout() {
        if (!isInitialized) {
            Log.w(TAG, "尚未初始化，请先调用 init()")
            return
        }
        activePlatforms.forEach { p ->
            providers[p]?.logout()
        }
    }

    fun setUserProfile(properties: Map<String, Any>) {
        if (!isInitialized) {
            Log.w(TAG, "尚未初始化，请先调用 init()")
            return
        }
        activePlatforms.forEach { p ->
            providers[p]?.setUserProfile(properties)
        }
    }

    /**
     * Returns a copy, so callers cannot change the active set through it.
     */
    fun getActivePlatforms(): Set<AnalyticsPlatform> = activePlatforms.toSet()

    const val STATUS = "status"
    const val SUCCESS = "success"
    const val FAIL = "fail"
    const val FAIL_REASON = "fail_reason"
}
