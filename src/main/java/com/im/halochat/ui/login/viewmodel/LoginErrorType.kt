/*
 * Holds login outcome codes as plain Int constants in a companion object, so callers compare them
 * with == instead of an enum; the values run 0 to 13 with no gaps or duplicates.
 */
package com.im.halochat.ui.login.viewmodel

class LoginErrorType {
    companion object {
        /**
         * Zero is the first code, so an Int left at 0 reads as this value.
         */
        const val LOGIN_NO_HANDLE = 0
        const val LOGIN_SUCCESS = 1
        const val LOGIN_EXISTS = 2
        const val LOGIN_ERROR = 3
        const val LOGIN_CONFLICT_ALL = 4
        const val LOGIN_LOCAL_CONFLICT_NO_CLOUD = 5
        const val LOGIN_CLOUD_CONFLICT_NO_LOCAL = 6
        const val LOGIN_LOCAL_CONFLICT_CLOUD_RIGHT  = 7
        const val LOGIN_LOCAL_HAS_DATA_NEW_ACCOUNT = 8
        const val LOGIN_CLOUD_HAS_DATA_NEW_ACCOUNT = 9
        const val LOGIN_ACCOUNT_SUSPENDED = 10   // 账号封禁


        const val LOGIN_SECURITY_CODE_ERROR = 11 // 安全码错误
        const val APP_VERSION_UPDATE_ERROR = 12 // App版本太低了
        const val LOGIN_SECURITY_CODE_CANCEL = 13 // 取消使用安全码登录
    }
}
