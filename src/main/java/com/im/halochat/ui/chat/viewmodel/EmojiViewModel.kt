/*
 * Declares a view model that adds no state or behaviour beyond BaseViewModel.
 */
package com.im.halochat.ui.chat.viewmodel

import com.im.halochat.base.BaseViewModel

class EmojiViewModel : BaseViewModel() {

}
