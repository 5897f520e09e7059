/*
 * Captures Session as a Gson TypeToken, the same type as InviteSessionTypeToken.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.Session

internal class QueryGroupInfoSessionTypeToken : TypeToken<Session>()
