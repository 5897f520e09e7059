/*
 * Gives the inputs a login screen sends, as a closed set of Action subtypes.
 */
package com.im.halochat.ui.login.viewmodel

import com.im.halochat.ui.compose.common.Action

sealed class LoginScreenAction : Action {
    /**
     * 加载一些初始数据，
     */
    data object LoadData : LoginScreenAction()

    /**
     * Carries a numeric code plus text that may be null.
     */
    data class CommonAction(val code : Int, val content : String?) : LoginScreenAction()


}
