/*
 * Supplies Gson with ReceiptStatusBean through a captured TypeToken type argument.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.ReceiptStatusBean

class NotifyMessageReceiptStatusType : TypeToken<ReceiptStatusBean>()
