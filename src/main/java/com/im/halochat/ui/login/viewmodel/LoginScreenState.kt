/*
 * Models the screen's load progress as a sealed State with two singleton objects, so a when over
 * it is exhaustive.
 */
package com.im.halochat.ui.login.viewmodel

import com.im.halochat.ui.compose.common.State

sealed class LoginScreenState : State {
    /**
     * 加载数据数据
     */
    data object Loading :LoginScreenState()

    /**
     * 加载数据数据结束
     */
    data object LoadEnd :LoginScreenState()


}
