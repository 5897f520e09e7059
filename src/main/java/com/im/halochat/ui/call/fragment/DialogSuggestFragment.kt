/*
 * Shows one list of call members in rvSuggest and uses the same view model class and adapter type
 * as DialogAllFragment. init fills mList with two fixed entries, submits it to a new
 * CallMemberAdapter and then attaches that adapter to the binding.
 */
package com.im.halochat.ui.call.fragment

import com.im.halochat.base.BaseMVVMFragment
import com.im.halochat.base.State
import com.im.halochat.databinding.FragmentSuggestionsBinding
import com.im.halochat.ui.call.adapter.CallMemberAdapter
import com.im.halochat.ui.call.bean.CallUserBean
import com.im.halochat.ui.call.viewmodel.DialogParticipantsViewModel

class DialogSuggestFragment :
    BaseMVVMFragment<FragmentSuggestionsBinding, DialogParticipantsViewModel>(
        FragmentSuggestionsBinding::inflate
    ) {

    private val mList = mutableListOf<CallUserBean>()

    private lateinit var mAdapter: CallMemberAdapter

    companion object {

        fun newInstance(): DialogSuggestFragment {
            return DialogSuggestFragment()
        }
    }

    override fun shareActivityModel(): Boolean {
        return true
    }

    override fun provideViewModel(): Class<DialogParticipantsViewModel> {
        return DialogParticipantsViewModel::class.java
    }

    override fun init() {

        // Both entries use type value 3, where DialogAllFragment uses 1 for its calling rows and 2
        // for its in-call rows.
        mList.add(CallUserBean(3))
        mList.add(CallUserBean(3))

        mAdapter = CallMemberAdapter().apply {
            submitList(mList)
        }

        mBinding.rvSuggest.adapter = mAdapter
    }

    override fun handleState(state: State) {

    }
}
