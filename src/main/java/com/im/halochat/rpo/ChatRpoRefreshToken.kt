/*
 * Handles an expired token: it tracks the session end, shows a toast, logs out, calls
 * finishAllActivity and opens the login screen. It does nothing during account deletion or when no
 * activity is showing. The current activity is captured before finishAllActivity because it is
 * then used to start LoginActivity.
 */
package com.im.halochat.rpo

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsModule

// ===================== Token刷新功能区域 =====================

/**
 * 处理Token过期：提示登录过期，退出登录并跳转登录页
 */
fun handleTokenExpired() {
  if (HaloUtils.isDeletingAccount) {
    // 正在删号时不显示 Token 过期提示
    return
  }
  val currentActivity = ActivityTaskManager.instance.getCurrentShowActivity()
  if (currentActivity != null) {
    // ✅ 埋点：认证会话结束（Token过期）
    AnalysisEventUtils.trackEvent(
      AnalyticsModule.IM_CHAT, "auth_session_end",
      mapOf("end_reason" to " token_expired Token")
    )
    
    // 显示登录过期提示
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_login_expired))
    
    // 退出登录
    HaloUtils.logOut()
    
    // 跳转到登录页面
    ActivityTaskManager.instance.finishAllActivity()
    LoginActivity.startLoginActivity(currentActivity, true)
  }
}
