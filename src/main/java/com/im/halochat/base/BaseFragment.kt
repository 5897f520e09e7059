/*
 * Base fragment that creates its ViewBinding from a constructor-supplied factory in onCreateView
 * and then calls the subclass init hook in onViewCreated. It forwards view creation, hide/show,
 * pause, resume and user-visible-hint changes to the Sensors Data FragmentTrackHelper, each after
 * the corresponding super call. mBinding throws if it is read before onCreateView has run.
 */
package com.im.halochat.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper

abstract class BaseFragment<VB : ViewBinding>(val block: (LayoutInflater) -> VB) :
    Fragment() {

    private var _bind: VB? = null
    protected val mBinding: VB
        get() = _bind ?: error("Required value was null.")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflater and container parameters are not used; the factory receives the fragment's
        // own layoutInflater.
        _bind = block(layoutInflater)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs before the tracking helper is told that the view was created.
        init(view)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    abstract fun init(view: View)


    //神策埋点
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        /**
         * 如果需要在 Fragment Hidden 的时候，避免对用户可见属性修改的情况下，请使用该代码
         */
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        // The pause is reported after super.onPause, so Fragment state has already changed when
        // tracking sees it.
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        // The resume is reported after super.onResume, matching the order used for pause.
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Visibility hints, which pager-style hosts set, are forwarded to tracking after the base
        // class has stored them.
        super.setUserVisibleHint(isVisibleToUser)
        /**
         * 如果有代码需要在 Fragment setUserVisibleHint的时候，请使用该代码
         */
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
