/*
 * Four IUiIntent variants: IDLE and CONTRACT carry no data, GROUP_MEMBERS needs a groupId, and
 * SEARCH adds a searchKey.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.im.halochat.base.IUiIntent

sealed class CreateIntent : IUiIntent {
    data object IDLE: CreateIntent()
    data object CONTRACT: CreateIntent()
    data class GROUP_MEMBERS(val groupId: String): CreateIntent()
    data class SEARCH(val groupId: String, val searchKey: String): CreateIntent()
}
