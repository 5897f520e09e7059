/*
 * Security settings screen holding per-user screen lock and background-hiding toggles, plus a
 * shared "encrypted" flag, in LocalDataHelper. One result launcher serves TimeSelectActivity for
 * two purposes, told apart by the "type" extra: "message" updates the delete-time label, and
 * "lock" shows the lock row and calls startLock(). Turning the lock on is a chain: the switch tap
 * checks biometric support, runs the prompt, checks the switch, then asks for a lock time. Turning
 * it off disables the switch, hides the time row and calls stopLock().
 */
package com.im.halochat.ui.mine

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.State
import com.im.halochat.databinding.ActivitySecurityBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.biometric.BiometricHelper
import com.im.halochat.ui.mine.viewmodel.MineCommonViewModel
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.Tools

class SecurityActivity : BaseMVVMActivity<ActivitySecurityBinding, MineCommonViewModel>(
    ActivitySecurityBinding::inflate
) {
    var mUserId: String = LocalDataHelper.getInstance(this).getString("userId", "") ?: ""
    /**
     * Assigned at the start of init(), before any click handler below can launch it.
     */
    private lateinit var launcher: ActivityResultLauncher<Intent>

    override fun provideViewModel(): Class<MineCommonViewModel> {
        return MineCommonViewModel::class.java
    }

    override fun init() {
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val permissionType = it.data?.getStringExtra("data")
                when (it.data?.getStringExtra("type")) {
                    null -> Unit
                    "message" -> {
                        if (permissionType != null) {
                            // Drops the "After " prefix from the returned label, e.g. "After 1
                            // hour" becomes "1 hour".
                            mBinding.htvDelete.setViewDesc(permissionType.replace("After ", ""))
                        }
                    }
                    else -> {
                        // Any non-null type other than "message" counts as a lock-time result. The
                        // lock row appears and startLock() runs only after a time is returned with
                        // RESULT_OK.
                        mBinding.htvLock.visible()
                        mBinding.htvLock.setViewDesc(permissionType ?: "")
                        startLock()

                    }
                }
            }
        }
        mBinding.titleView.setOnBackListener {
            finish()
        }
        mBinding.htvDelete.setOnClickListener {
            launcher.launch(Intent(this, TimeSelectActivity::class.java).apply {
                putExtra("type", "message")
            })
        }
        mBinding.htsvLock.apply {
            setOnCheckedChangeListener { _, isChecked ->
                LocalDataHelper.getInstance(this@SecurityActivity)
                    .putBoolean("${mUserId}_screen_lock", isChecked)
                // Only switching off has side effects here. Switching on goes through the click
                // handler below, after biometric success.
                if (!isChecked) {
                    mBinding.htsvLock.setSwitchEnable(false)
                    mBinding.htvLock.gone()
                    stopLock()
                }
            }
        }
        mBinding.htsvLock.setOnClickListener {
            // Taps on an already-checked switch do nothing here. Turning it off is handled by the
            // checked-change listener above.
            if (mBinding.htsvLock.isChecked()) return@setOnClickListener
            // The switch is enabled and checked only when both the support check and the prompt
            // report true. A lock time must then be chosen.
            BiometricHelper.getInstance().isSupportBiometric(this) {
                if (it) {
                    BiometricHelper.getInstance()
                        .showBiometricPrompt(this@SecurityActivity as FragmentActivity) {
                            if (it) {
                                mBinding.htsvLock.setSwitchEnable(true)
                                mBinding.htsvLock.setSwitchChecked(true)
                                launcher.launch(Intent(this@SecurityActivity, TimeSelectActivity::class.java).apply {
                                    putExtra("type", "lock")
                                })
                            }
                        }
                }
            }

        }
        mBinding.htsvHide.setOnCheckedChangeListener { _, isChecked ->
            LocalDataHelper.getInstance(this).putBoolean("${mUserId}_background_hidden", isChecked)
            mModel?.hideSetting(isChecked)
        }
        // Hiding defaults to on when nothing is saved for this user.
        mBinding.htsvHide.setSwitchChecked(LocalDataHelper.getInstance(this).getBoolean("${mUserId}_background_hidden", true))
        mBinding.htvLock.setOnClickListener {
            launcher.launch(Intent(this, TimeSelectActivity::class.java).apply {
                putExtra("type", "lock")
            })
        }
        mBinding.tvDelete.setOnClickListener {
            startActivity(Intent(this, DeleteCountDialogActivity::class.java))

        }
        // The delete label always starts from Constance.DEFAULT_DESTROY_TIME rather than a saved
        // value.
        mBinding.htvDelete.setViewDesc(Tools.getDestroyTimeStr(Constance.DEFAULT_DESTROY_TIME))
        val screenLock = LocalDataHelper.getInstance(this).getBoolean("${mUserId}_screen_lock", false)
        // The switch is enabled only if the lock was saved as on. Otherwise it stays disabled
        // until the biometric flow enables it.
        mBinding.htsvLock.setSwitchEnable(screenLock)
        if (screenLock) {
            mBinding.htsvLock.setSwitchChecked(true)
            mBinding.htvLock.visible()
            mBinding.htvLock.setViewDesc(getLockInfo())
        } else {
            mBinding.htvLock.gone()
        }
        // Unlike the other keys here, "encrypted" is not prefixed with the user id, and it
        // defaults to true.
        mBinding.htsvEncrypt.setSwitchChecked(LocalDataHelper.getInstance(this).getBoolean("encrypted", true))
        mBinding.htsvEncrypt.setOnCheckedChangeListener { _, isChecked ->
            LocalDataHelper.getInstance(this).putBoolean("encrypted", isChecked)
        }
    }


    override fun onResume() {
        super.onResume()
        // Re-checked on every resume, so the lock switch is dimmed to 0.3 alpha whenever
        // biometrics are unsupported and restored to full alpha otherwise.
        BiometricHelper.getInstance().isSupportBiometric(this) {
            if (!it) {
                mBinding.htsvLock.setAlpha(0.3f)
            } else {
                mBinding.htsvLock.setAlpha(1f)
            }
        }
    }

    /**
     * Passes the saved lock time (default 60000 ms) to Constance.setDefaultScreenTime, then maps
     * Constance.DEFAULT_SCREEN_LOCK to a label: 60000 gives "1 minute", 300000 gives "5 minute",
     * 1800000 gives "30 minute", and 3600000 gives "1 hour". Any other value also gives "30
     * minute".
     */
    private fun getLockInfo(): String {
        Constance.setDefaultScreenTime(
            LocalDataHelper.getInstance(this).getLong("${mUserId}_screen_lock_time", 60 * 1000L)
        )
        val screenLock = Constance.DEFAULT_SCREEN_LOCK
        return if (screenLock == 60000L) "1 minute" else if (screenLock == 300000L) "5 minute"
        else if (screenLock == 1800000L) "30 minute" else if (screenLock == 3600000L) "1 hour"
        else "30 minute"
    }

    override fun handleState(state: State) {

    }
}
