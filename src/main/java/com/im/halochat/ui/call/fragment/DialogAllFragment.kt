/*
 * Shows two lists of call members in a participants dialog, one in rvCalling and one in rvInCall,
 * each with its own CallMemberAdapter, and opens a mute-all popup from tvMuteAll. init fills both
 * lists with fixed CallUserBean entries, submits each list to a new adapter and attaches the
 * adapters to the binding, so the lists must be filled before they are submitted. The view model
 * class is DialogParticipantsViewModel, and shareActivityModel returns true for it.
 */
package com.im.halochat.ui.call.fragment

import com.im.halochat.base.BaseMVVMFragment
import com.im.halochat.base.State
import com.im.halochat.databinding.FragmentDialogAllBinding
import com.im.halochat.ui.call.adapter.CallMemberAdapter
import com.im.halochat.ui.call.bean.CallUserBean
import com.im.halochat.ui.call.dialog.MuteAllView
import com.im.halochat.ui.call.viewmodel.DialogParticipantsViewModel
import com.im.halochat.utils.clickNoRepeat
import com.lxj.xpopup.XPopup

class DialogAllFragment :
    BaseMVVMFragment<FragmentDialogAllBinding, DialogParticipantsViewModel>(
        FragmentDialogAllBinding::inflate
    ) {

    /**
     * Rows for rvCalling, filled once in init and handed to mCallingAdapter.
     */
    private val mCallingList = mutableListOf<CallUserBean>()

    /**
     * Rows for rvInCall, filled once in init and handed to mInCallAdapter.
     */
    private val mInCallList = mutableListOf<CallUserBean>()

    private lateinit var mCallingAdapter: CallMemberAdapter

    private lateinit var mInCallAdapter: CallMemberAdapter

    companion object {

        fun newInstance(): DialogAllFragment {
            return DialogAllFragment()
        }
    }

    override fun shareActivityModel(): Boolean {
        return true
    }

    override fun provideViewModel(): Class<DialogParticipantsViewModel> {
        return DialogParticipantsViewModel::class.java
    }

    override fun init() {

        mCallingList.add(CallUserBean(1))
        mCallingList.add(CallUserBean(1))
        mCallingList.add(CallUserBean(1))

        mInCallList.add(CallUserBean(2))
        mInCallList.add(CallUserBean(2))

        mCallingAdapter = CallMemberAdapter().apply {
            submitList(mCallingList)
        }

        mInCallAdapter = CallMemberAdapter().apply {
            submitList(mInCallList)
        }

        mBinding.rvCalling.adapter = mCallingAdapter

        mBinding.rvInCall.adapter = mInCallAdapter

        // Each tap builds a new XPopup around a fresh MuteAllView, with the activity as its
        // context, and shows it.
        mBinding.tvMuteAll.clickNoRepeat {
            XPopup.Builder(requireActivity()).asCustom(
                MuteAllView(
                    requireActivity()
                ) {

                }
            ).show()
        }
    }

    override fun handleState(state: State) {

    }
}
