/*
 * User screen effects; only ShowToast exists, carrying the toast's text.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.compose.common.Effect

sealed class UserScreenEffect : Effect {

    data class ShowToast(val content: String) : UserScreenEffect()
}
