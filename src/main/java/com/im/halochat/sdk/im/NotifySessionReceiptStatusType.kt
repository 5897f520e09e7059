/*
 * Captures SessionReceiptStatus as the generic argument Gson reads.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.SessionReceiptStatus

class NotifySessionReceiptStatusType : TypeToken<SessionReceiptStatus>()
