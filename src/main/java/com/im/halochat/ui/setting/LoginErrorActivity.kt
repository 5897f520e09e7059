/*
 * Offers two ways out when Google Drive storage is full: deleting the cloud backups through
 * LoginSdk, or logging out to sign in with another account. Each action is bound to both its row
 * and its arrow icon, so tapping either one does the same thing. All visible texts are set from
 * LanguageUtils here rather than taken from the layout.
 */
package com.im.halochat.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.base.BaseActivity
import com.im.halochat.databinding.ActivityLoginErrorBinding
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil

/**
 * Google Drive 空间不足: 删除云端备份, 或换一个 Google 账号重新登录
 */
class LoginErrorActivity :
    BaseActivity<ActivityLoginErrorBinding>(ActivityLoginErrorBinding::inflate) {

    companion object {
        /**
         * Starts the screen on top of the given activity with no extras or flags.
         */
        fun startLoginErrorActivity(activity: Activity) {
            activity.startActivity(Intent(activity, LoginErrorActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.run {
            tvTitle.text = LanguageUtils.getUiStringCommon(R.string.a_insufficient_storage)
            tvTitleTip.text = LanguageUtils.getUiStringCommon(
                R.string.a_please_check_whether_google_drive_storage_is_full_tap_to_clear_up
            )
            tvDelTitle.text = LanguageUtils.getUiStringCommon(R.string.a_extracted_delete_backups_synchronously)
            tvDelContent.text = LanguageUtils.getUiStringCommon(R.string.a_insufficient_storage_desc)
            tvSwitchTitle.text = LanguageUtils.getUiStringCommon(R.string.wallet_switch_account)
            ivBack.setOnClickListener { finish() }
            vDel.setOnClickListener { deleteBackup() }
            ivInto.setOnClickListener { deleteBackup() }
            vSwitch.setOnClickListener { switchAccount() }
            ivIntoSwitch.setOnClickListener { switchAccount() }
        }
    }

    /** 删除云端的旧备份 */
    private fun deleteBackup() {
        // ok tells whether the deletion worked. A toast shows success or a network error, and the
        // screen closes only on success, so after a failure the user can retry or switch accounts.
        LoginSdk.instance.checkDriveForDelete(true) { ok ->
            ToastUtil.show(
                LanguageUtils.getUiStringCommon(
                    if (ok) R.string.a_successfully else R.string.a_network_error_proxy
                )
            )
            if (ok) finish()
        }
    }

    /** 退出当前账号, 回到登录页换账号 */
    private fun switchAccount() {
        // Follows the same order as MineCommonViewModel.logout but makes no server call: local
        // sign-out, then closing every tracked activity, then starting the login screen from this
        // activity.
        HaloUtils.logOut()
        ActivityTaskManager.getInstance().finishAllActivity()
        LoginActivity.startLoginActivity(this, true)
    }
}
