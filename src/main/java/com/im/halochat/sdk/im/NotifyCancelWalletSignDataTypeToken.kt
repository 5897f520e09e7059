/*
 * Gson type token capturing WalletCancelSignData for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.WalletCancelSignData

class NotifyCancelWalletSignDataTypeToken : TypeToken<WalletCancelSignData>()
