/*
 * Shows the about screen: it fills each label with a localized string, wires rows to open web
 * pages, the log list or the updater, and then asks MineCommonViewModel for the latest version.
 * That answer comes back as a VersionState in handleState. There it is compared with the installed
 * version name, and the resulting flag both marks the version row and decides whether tapping the
 * row starts an update check. Rapid taps on the logo drive a small tap counter kept in fields.
 */
package com.im.halochat.ui.mine

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.im.halochat.R
import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.State
import com.im.halochat.databinding.ActivityAboutBinding
import com.im.halochat.extension.visible
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.mine.viewmodel.MineCommonViewModel
import com.im.halochat.ui.setting.LogListActivity
import com.im.halochat.ui.update.UpdateManager
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.Tools

class AboutActivity :
    BaseMVVMActivity<ActivityAboutBinding, MineCommonViewModel>(ActivityAboutBinding::inflate) {

    override fun provideViewModel(): Class<MineCommonViewModel> {
        return MineCommonViewModel::class.java
    }


    override fun init() {
        mBinding.run {
            titleView.changeTitle(
                LanguageUtils.getUiStringCommon(
                    R.string.settings_aboutHaloChat
                )
            )
            tvAppName.text = LanguageUtils.getUiStringCommon(
                R.string.app_name
            )
            tvDesc.text = LanguageUtils.getUiStringCommon(
                R.string.a_about_app_desc
            )
            tvRepos.text = LanguageUtils.getUiStringCommon(
                R.string.settings_repos
            )
            htvVersion.setLeftText(LanguageUtils.getUiStringCommon(R.string.settings_version))
            htvWebsite.setLeftText(
                LanguageUtils.getUiStringCommon(
                    R.string.settings_website
                )
            )
            textview.text = LanguageUtils.getUiStringCommon(R.string.settings_documents)
            htvAgreement.setLeftText(LanguageUtils.getUiStringCommon(R.string.settings_userAgreement))
            htvPrivacyPolicy.setLeftText(LanguageUtils.getUiStringCommon(R.string.settings_privacyPolicy))
            htlog.setLeftText(LanguageUtils.getUiStringCommon(R.string.a_log_list))

            titleView.setOnBackListener {
                finish()
            }
            // This replaces the localized label set earlier, so the row shows "V" followed by the
            // installed version name.
            htvVersion.setLeftText("V" + Tools.getPackageVersionName(this@AboutActivity))
            htvAgreement.setOnClickListener {
                startActivity(Intent(this@AboutActivity, WebViewActivity::class.java).apply {
                    putExtra("title", LanguageUtils.getUiStringCommon(R.string.settings_userAgreement))
                    // The base address comes from the halo.web.base_url system property when it is
                    // set, otherwise from the built-in default, and a path is appended. The
                    // privacy and website rows below use the same rule.
                    putExtra("url", (System.getProperty("halo.web.base_url") ?: "https://messenger.example") + "/terms")
                })
            }
            htvPrivacyPolicy.setOnClickListener {
                startActivity(Intent(this@AboutActivity, WebViewActivity::class.java).apply {
                    putExtra("title", LanguageUtils.getUiStringCommon(R.string.settings_privacyPolicy))
                    putExtra("url", (System.getProperty("halo.web.base_url") ?: "https://messenger.example") + "/privacy")
                })
            }
            htvWebsite.setOnClickListener {
                startActivity(Intent(this@AboutActivity, WebViewActivity::class.java).apply {
                    putExtra("title", LanguageUtils.getUiStringCommon(R.string.settings_website))
                    putExtra("url", (System.getProperty("halo.web.base_url") ?: "https://messenger.example") + "/")
                })
            }
            htvVersion.setOnClickListener {
                // mNeedUpdate stays false until a VersionState reports a newer version, so taps
                // before the answer arrives, or when the app is current, do nothing.
                if (!mNeedUpdate) return@setOnClickListener
                UpdateManager.mInstance.checkVersion(this@AboutActivity, true)
            }

            ivLogo.setOnClickListener {
                handleMultiClick()
            }
            htlog.setOnClickListener {
                startActivity(Intent(this@AboutActivity, LogListActivity::class.java))
            }
        }
        // This runs after all listeners are wired. Its result arrives asynchronously through
        // handleState.
        mModel?.checkVersion()
    }

    override fun handleState(state: State) {
        when (state) {
            is MineCommonViewModel.VersionState -> {
                // The flag is stored before the row is updated so that the version-row click
                // handler sees the same decision the row displays.
                mNeedUpdate = checkNeedUpdate(state.versionBean.version, this)
                mBinding.htvVersion.setVersion(mNeedUpdate)
            }
        }
    }

    /**
     * Compares dotted versions part by part and returns true only if the first differing part is
     * larger remotely. For example, remote 1.2.10 against local 1.2.3 gives true at index 2 (10 >
     * 3), and remote 1.2 against local 1.2.1 gives false because the missing remote part counts as
     * 0.
     */
    private fun checkNeedUpdate(version: String?, context: Context): Boolean {
        if (version.isNullOrEmpty()) return false
        var split = version.split(".")
        var versionName: String? = Tools.getPackageVersionName(context)
        var split1: List<String>? = null
        if (versionName != null) {
            split1 = versionName.split(".")
        }
        var listSplit: List<String>? = split1
        listSplit?.forEachIndexed { index, s ->
            val remote = split.getOrNull(index)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val local = s.takeWhile { it.isDigit() }.toIntOrNull() ?: 0
            if (remote > local) {
                return true
            } else if (remote < local) {
                return false
            }
        }
        return false
    }

    private var mNeedUpdate = false

    private var clickCount = 0
    private var lastClickTime = 0L
    /**
     * Taps must come less than 500 ms apart to count as one run, and a run reaches its target on
     * the fifth tap.
     */
    val MAX_CLICK_INTERVAL = 500L
    val TARGET_CLICK_COUNT = 5

    // Rapid taps on the logo reveal the log list entry on non-production builds
    private fun handleMultiClick() {
        val currentTime = SystemClock.elapsedRealtime()

        // A pause of 500 ms or more starts a new run at 1. Taps at 0, 300, 600, 900 and 1200 ms
        // give counts 1 through 5.
        if (currentTime - lastClickTime < MAX_CLICK_INTERVAL) {
            clickCount++
        } else {
            clickCount = 1
        }
        lastClickTime = currentTime

        // The equality check fires only on the fifth tap. Later quick taps keep counting past five
        // without firing again until a pause resets the count.
        if (clickCount == TARGET_CLICK_COUNT) {
            if (!HaloUtils.isProductApp()) {
                mBinding.htlog.visible()
            }
        }
    }
}
