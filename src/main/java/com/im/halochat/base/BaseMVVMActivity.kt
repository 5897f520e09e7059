package com.im.halochat.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * A view-binding screen with its view model. provideViewModel names the model class; mModel is
 * created in initView (after the activity, and Hilt's injection, are set up), then the status bar
 * insets are applied, the model's mState is observed into handleState, and init runs.
 */
abstract class BaseMVVMActivity<VB : ViewBinding, VM : BaseViewModel>(block: (LayoutInflater) -> VB) :
    BaseActivity<VB>(block) {

    var mModel: VM? = null

    private val stateObserver = Observer<State> { handleState(it) }

    abstract fun provideViewModel(): Class<VM>

    abstract fun init()

    abstract fun handleState(state: State)

    /**
     * true: mState is observed whatever the lifecycle state, until onDestroy.
     */
    open fun observerForever(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        val model = ViewModelProvider(this)[provideViewModel()]
        model.initLifecycle(this)
        mModel = model
        initImmerseStatus()
        if (observerForever()) {
            model.mState.observeForever(stateObserver)
        } else {
            model.mState.observe(this, stateObserver)
        }
        init()
    }

    override fun onDestroy() {
        mModel?.mState?.removeObserver(stateObserver)
        super.onDestroy()
    }
}
