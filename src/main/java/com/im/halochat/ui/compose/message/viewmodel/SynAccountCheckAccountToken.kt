/*
 * Captures CheckAccountBean as a Gson TypeToken so it can be deserialized reflectively.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.CheckAccountBean

class SynAccountCheckAccountToken : TypeToken<CheckAccountBean>()
