package com.im.halochat.ui.login.viewmodel

/**
 * 处理 Loading 状态
 */
fun onActionLoading(): LoginScreenState {
    // Always the same Loading state, whatever happened before.
    return LoginScreenState.Loading
}
