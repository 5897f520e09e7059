/*
 * Queries ChatRpo whether the user is new, sending the LoginSdk token and acsstoken.
 */
package com.im.halochat.ui.login.viewmodel

import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.base.BaseResponseData
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.ui.login.bean.NewUserBean

suspend fun LoginViewModel.requestIsNewUser() : BaseResponseData<NewUserBean>{
    val token256 = LoginSdk.getInstance().currentIdToken256
    // A null acsstoken is sent as an empty string.
    return ChatRpo.checkIsNewUser(token256, acsstoken ?: "")
}
