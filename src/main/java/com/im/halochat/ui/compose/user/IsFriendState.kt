/*
 * Fills a produced Boolean state with whether the viewed user is a friend. The check runs once,
 * inside the producer coroutine.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.runtime.ProduceStateScope
import com.im.halochat.ui.compose.user.viewmodel.AddContactsViewModel
import com.im.halochat.utils.UserUtils

suspend fun ProduceStateScope<Boolean>.isFriendState(vm: AddContactsViewModel) {
    value = try {
        // When the user info or its id is null, an empty string is passed to checkFriend instead.
        val userGroup = vm.userInfoBean?.user_id ?: ""
        val isContact = UserUtils.checkFriend(userGroup)
        isContact
    } catch (e: Exception) {
        false
    }
}
