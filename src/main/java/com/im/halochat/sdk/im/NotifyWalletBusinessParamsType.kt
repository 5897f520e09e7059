/*
 * Captures the wallet model BusinessParams as a runtime Type for Gson.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.BusinessParams

class NotifyWalletBusinessParamsType : TypeToken<BusinessParams>()
