/*
 * Turns a CommonAction into an ActionEvent effect carrying its code and content.
 */
package com.im.halochat.ui.login.viewmodel

fun actionEffect(action: LoginScreenAction): LoginScreenEffect {
    return LoginScreenEffect.ActionEvent(
        (action as LoginScreenAction.CommonAction).code,
        action.content
    )
}
