/*
 * Gson type token for parsing JSON into a Session object.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.Session

internal class InviteSessionType : TypeToken<Session>()
