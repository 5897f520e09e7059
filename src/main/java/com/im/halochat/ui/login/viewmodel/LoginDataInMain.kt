/*
 * Lets a coroutine on any dispatcher run getLoginData with the activity and new-user data on the
 * main thread.
 */
package com.im.halochat.ui.login.viewmodel

import androidx.fragment.app.FragmentActivity
import com.im.halochat.ui.login.bean.NewUserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginViewModel.loginDataInMain(
    activity: FragmentActivity,
    data: NewUserBean
) {
    withContext(Dispatchers.Main) {
        getLoginData(activity, data)
    }
}
