/*
 * Gson type token that captures Session as a reflective Type for deserialization.
 */
package com.im.halochat.ui.compose.share.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.Session

class SessionTypeToken : TypeToken<Session>()
