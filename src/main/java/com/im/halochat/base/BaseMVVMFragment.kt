package com.im.halochat.base

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * A view-binding fragment with its view model. With shareActivityModel() true the model is the
 * hosting activity's instance of provideViewModel(), otherwise the fragment's own.
 */
abstract class BaseMVVMFragment<VB : ViewBinding, VM : BaseViewModel>(block: (LayoutInflater) -> VB) :
    BaseFragment<VB>(block) {

    var mModel: VM? = null

    abstract fun provideViewModel(): Class<VM>

    open fun shareActivityModel(): Boolean = false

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
        model.mState.observe(viewLifecycleOwner) { handleState(it) }
        init()
    }
}
