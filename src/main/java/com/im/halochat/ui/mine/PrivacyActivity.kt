/*
 * Privacy settings screen that stores per-user choices in LocalDataHelper under keys prefixed with
 * the saved user id, and mirrors each change to the view model. Tapping the message or call row
 * opens WhiteListSelectActivity for a result tagged "message" or "calls". The launcher callback
 * uses that tag to pick the row, storage key and view model call to update. The global search
 * switch saves on every change. init() restores all three settings, defaulting to search on and
 * the localized "everybody" label.
 */
package com.im.halochat.ui.mine

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.im.halochat.R
import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.State
import com.im.halochat.databinding.ActivityPrivacyBinding
import com.im.halochat.ui.mine.viewmodel.MineCommonViewModel
import com.im.halochat.utils.LocalDataHelper

class PrivacyActivity : BaseMVVMActivity<ActivityPrivacyBinding, MineCommonViewModel>(
    ActivityPrivacyBinding::inflate
) {
    /**
     * Read once when the activity is constructed. A missing id becomes an empty string, so keys
     * then begin with "_", e.g. "_message_in".
     */
    var mUserId: String = LocalDataHelper.getInstance(this).getString("userId", "") ?: ""

    private val mLauncher: ActivityResultLauncher<Intent>

    /**
     * Registering in the constructor means the launcher exists before the activity starts, which
     * the activity result API requires.
     */
    init {
        mLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val permissionType = it.data?.getStringExtra("data")
                // The returned "type" extra picks the setting. Any non-null value other than
                // "message", such as "calls", is handled as the calls setting.
                when (it.data?.getStringExtra("type")) {
                    null -> Unit

                    "message" -> {
                        // A message result without "data" is ignored entirely. The calls branch
                        // below instead falls back to an empty string and still saves it.
                        if (permissionType != null) {
                            mBinding.htsvMessage.setViewDesc(permissionType)
                            LocalDataHelper.getInstance(this)
                                .putString("${mUserId}_message_in", permissionType)
                            mModel?.messageSetting(permissionType)
                        }
                    }

                    else -> {
                        mBinding.htsvCall.setViewDesc(permissionType ?: "")
                        LocalDataHelper.getInstance(this)
                            .putString("${mUserId}_call_in", permissionType ?: "")
                        mModel?.callsSetting(permissionType ?: "")
                    }
                }
            }
        }
    }

    override fun provideViewModel(): Class<MineCommonViewModel> {
        return MineCommonViewModel::class.java
    }

    override fun init() {
        mBinding.titleView.setOnBackListener {
            finish()
        }
        mBinding.htsvMessage.setOnClickListener {
            mLauncher.launch(Intent(this, WhiteListSelectActivity::class.java).apply {
                putExtra("type", "message")
            })
        }
        mBinding.htsvCall.setOnClickListener {
            mLauncher.launch(Intent(this, WhiteListSelectActivity::class.java).apply {
                putExtra("type", "calls")
            })
        }
        mBinding.htsvSearch.setOnCheckedChangeListener { _, isChecked ->
            LocalDataHelper.getInstance(this).putBoolean("${mUserId}_global_search", isChecked)
            // Each toggle is saved per user and then passed to searchSetting.
            mModel?.searchSetting(isChecked)
        }
        // Search defaults to on when nothing has been saved for this user.
        mBinding.htsvSearch.setSwitchChecked(LocalDataHelper.getInstance(this).getBoolean("${mUserId}_global_search", true))
        // Shows the saved label, or the localized "everybody" text if no choice was saved yet.
        mBinding.htsvMessage.setViewDesc(
            LocalDataHelper.getInstance(this).getString(
                "${mUserId}_message_in",
                getString(R.string.everybody)
            ) ?: ""
        )
        mBinding.htsvCall.setViewDesc(
            LocalDataHelper.getInstance(this).getString(
                "${mUserId}_call_in",
                getString(R.string.everybody)
            ) ?: ""
        )
    }

    override fun handleState(state: State) {
    }
}
