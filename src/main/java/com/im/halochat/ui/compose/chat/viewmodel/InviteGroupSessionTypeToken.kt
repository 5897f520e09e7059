/*
 * Gson type token that lets Gson deserialize JSON into Session.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.Session

class InviteGroupSessionTypeToken : TypeToken<Session>(){

}
