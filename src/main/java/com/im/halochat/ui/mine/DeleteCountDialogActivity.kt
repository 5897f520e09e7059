/*
 * Runs a two-step account deletion confirmation. The first continue tap swaps the image and texts
 * to the second warning. The second tap opens a DeleteCountView popup, whose boolean result either
 * logs out through the view model or closes the screen. Cancel and multiBtn always close it
 * without deleting.
 */
package com.im.halochat.ui.mine

import com.im.halochat.R
import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.State
import com.im.halochat.databinding.ActivityDialogDeleteCountBinding
import com.im.halochat.ui.mine.dialog.DeleteCountView
import com.im.halochat.ui.mine.viewmodel.MineCommonViewModel
import com.lxj.xpopup.XPopup

class DeleteCountDialogActivity : BaseMVVMActivity<ActivityDialogDeleteCountBinding, MineCommonViewModel>(ActivityDialogDeleteCountBinding::inflate) {

    /**
     * Which warning is shown: 0 for the first, 1 once the second texts are set. It only moves
     * forward, so every later continue tap reopens the popup.
     */
    private var mStep: Int = 0

    override fun provideViewModel(): Class<MineCommonViewModel> {
        return MineCommonViewModel::class.java
    }

    override fun init() {
        mBinding.tvContinue.setOnClickListener {
            if (mStep == 0) {
                mBinding.ivDelete.setImageResource(R.drawable.ic_delete_02)
                mBinding.tvDesc1.text = getString(R.string.delete_title_2)
                mBinding.tvDesc2.text = getString(R.string.delete_desc_2)
                mStep = 1
            } else {
                XPopup.Builder(this).asCustom(DeleteCountView(this) {
                    // True asks the shared view model to log out with this activity. If mModel is
                    // null, nothing happens and the screen stays open.
                    if (it) {
                        mModel?.logout(this)
                    } else {
                        finish()
                    }
                }).show()
            }
        }
        mBinding.tvCancel.setOnClickListener {
            finish()
        }

        mBinding.multiBtn.setOnClickListener {
            finish()
        }
    }

    override fun handleState(state: State) {

    }
}
