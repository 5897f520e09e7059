package com.im.halochat.ui.call

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.im.halochat.base.BaseFragment
import com.im.halochat.base.BaseViewModel
import com.im.halochat.base.State

/**
 * A call screen fragment with its view model (the activity's when shareActivityModel() is true).
 * With observerForever() true, states are observed from init until the view is destroyed, also
 * while the fragment is stopped (a call keeps running behind the floating window).
 */
abstract class BaseCallFragment<VB : ViewBinding, VM : BaseViewModel>(block: (LayoutInflater) -> VB) :
    BaseFragment<VB>(block) {

    var mModel: VM? = null

    private val stateObserver = Observer<State> { handleState(it) }

    abstract fun provideViewModel(): Class<VM>

    open fun shareActivityModel(): Boolean = false

    open fun observerForever(): Boolean = false

    abstract fun init()

    abstract fun handleState(state: State)

    override fun init(view: View) {
        val model = if (shareActivityModel()) {
            ViewModelProvider(requireActivity())[provideViewModel()]
        } else {
            ViewModelProvider(this)[provideViewModel()]
        }
        model.initLifecycle(viewLifecycleOwner)
        mModel = model
        if (observerForever()) {
            model.mState.observeForever(stateObserver)
        } else {
            model.mState.observe(viewLifecycleOwner, stateObserver)
        }
        init()
    }

    override fun onDestroyView() {
        mModel?.mState?.removeObserver(stateObserver)
        super.onDestroyView()
    }
}
