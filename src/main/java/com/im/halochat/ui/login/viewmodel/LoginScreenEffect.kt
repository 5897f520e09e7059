/*
 * Gives one-time login events as a sealed Effect hierarchy.
 */
package com.im.halochat.ui.login.viewmodel

import com.im.halochat.ui.compose.common.Effect

sealed class LoginScreenEffect : Effect {
    data class ActionEvent(val code : Int, val content : String?) : LoginScreenEffect()
}
