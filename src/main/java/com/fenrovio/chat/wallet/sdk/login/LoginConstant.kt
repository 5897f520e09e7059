/*
 * Holds integer codes 0, 1 and 2 plus a mutable file name setting.
 */
package com.fenrovio.chat.wallet.sdk.login

object LoginConstant {
    val SUCCESS_CODE = 0

    val FILE_EMPTY_CODE = 1

    val FILE_ERROR_CODE = 2

    var GOOGLE_FILE_NAME = "halochat.io"
}
