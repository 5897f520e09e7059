/*
 * Gson type token that lets Gson deserialize JSON into CheckResult.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CheckResult

class InviteGroupCheckTypeToken: TypeToken<CheckResult>(){

}
