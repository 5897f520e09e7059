/*
 * Pairs a mutable mode, defaulting to "Password", with a key from LoginConstant.
 */
package com.fenrovio.chat.wallet.sdk.internal.bean

import com.fenrovio.chat.wallet.sdk.login.LoginConstant

data class FileNameBean(var mode:String = "Password", var key:String = LoginConstant.GOOGLE_FILE_NAME)
