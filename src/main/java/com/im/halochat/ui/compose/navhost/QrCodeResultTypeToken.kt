/*
 * A Gson TypeToken that keeps the full nullable CommonResult<QrCodeBeanMsg?> generic type
 * available for deserialization.
 */
package com.im.halochat.ui.compose.navhost

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.chat.bean.QrCodeBeanMsg

private class QrCodeResultTypeToken : TypeToken<CommonResult<QrCodeBeanMsg?>?>()
