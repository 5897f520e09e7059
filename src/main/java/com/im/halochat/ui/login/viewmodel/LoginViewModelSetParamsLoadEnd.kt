/*
 * Supplies the LoadEnd state once login screen loading finishes.
 */
package com.im.halochat.ui.login.viewmodel

//更新加载结束
internal fun loadEndState(): LoginScreenState {
  return LoginScreenState.LoadEnd
}
