package com.im.halochat.sdk.im

import com.im.halochat.account.TokenRefreshHelper

private suspend fun MessageManager.notifyPersonalSettingUpdated(){
        // This suspends until the token check finishes, so it can only be called from a coroutine.
        TokenRefreshHelper.checkAndRefreshToken()
    }
