/*
 * Preserves WalletSignData as the generic Type Gson deserializes into.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.WalletSignData

class NotifyWalletSignDataType : TypeToken<WalletSignData>()
