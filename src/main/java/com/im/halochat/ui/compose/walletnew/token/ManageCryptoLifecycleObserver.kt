/*
 * Lifecycle observer that asks TokenViewModel to reload the token list each time the owner
 * resumes; the other callbacks only forward to the empty defaults.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenViewModel

class ManageCryptoLifecycleObserver(private val viewModel: TokenViewModel) :
    DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * Resume fires on first display and again after each return to the foreground, so the list is
     * refreshed every time; no super call is made here.
     */
    override fun onResume(owner: LifecycleOwner) {
        viewModel.loadTokenList()
    }
}
