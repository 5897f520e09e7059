/*
 * Forces sign-out when the token expires: it records an analytics event, shows a toast, calls
 * HaloUtils.logOut, closes the activities tracked by ActivityTaskManager and opens the login
 * screen.
 */
package com.im.halochat.sdk.im

import android.app.Activity
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsModule

internal class LoginExpiredRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        // 对话/鉴权：Token 过期强制下线
        AnalysisEventUtils.trackEvent(
                AnalyticsModule.IM_CHAT, "auth_session_end", mapOf(
                "end_reason" to " token_expired Token"
        )
        )
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_login_expired))
        HaloUtils.logOut()
        // The activities are closed before the login screen starts, so the login screen is not
        // left above the old screens.
        ActivityTaskManager.getInstance().finishAllActivity()
        // The activity given to the constructor is used only as the context that starts
        // LoginActivity.
        LoginActivity.startLoginActivity(activity, true)
    }
}
