/*
 * Shows the notifications and sounds layout with only back navigation wired. No settings are read
 * or saved, no view model calls are made, and handleState ignores every state.
 */
package com.im.halochat.ui.mine

import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.State
import com.im.halochat.databinding.ActivityNotificationsSoundsBinding
import com.im.halochat.ui.mine.viewmodel.MineCommonViewModel

class NotificationsAndSoundsActivity :
    BaseMVVMActivity<ActivityNotificationsSoundsBinding, MineCommonViewModel>(
        ActivityNotificationsSoundsBinding::inflate
    ) {
    override fun provideViewModel(): Class<MineCommonViewModel> {
        return MineCommonViewModel::class.java
    }

    override fun init() {
        mBinding.titleView.setOnBackListener {
            finish()
        }
    }

    override fun handleState(state: State) {

    }
}
