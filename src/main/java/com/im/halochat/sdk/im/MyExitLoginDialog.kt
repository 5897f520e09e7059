/*
 * Shows a non-cancellable alert saying the login has expired. Its single button logs out, finishes
 * every activity tracked by ActivityTaskManager and opens the login screen.
 */
package com.im.halochat.sdk.im

import android.app.Activity
import android.app.AlertDialog
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.HaloUtils

/**
 * 登录失效弹框：确认后退出登录并回到登录页
 */
class MyExitLoginDialog(private val activity: Activity) {

    fun showDialog() {
        // A finishing activity cannot host a dialog, so nothing is shown then.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(LanguageUtils.getUiStringCommon(R.string.a_extracted_login_expired))
            .setCancelable(false)
            .setPositiveButton(LanguageUtils.getUiStringCommon(R.string.buttons_confirm)) { _, _ ->
                HaloUtils.logOut()
                ActivityTaskManager.getInstance().finishAllActivity()
                LoginActivity.startLoginActivity(activity, true)
            }
            .show()
    }
}
