/*
 * Declares a view model with no members of its own, so all its behaviour comes from BaseViewModel.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.base.BaseViewModel

class CallListViewModel : BaseViewModel() {
}
