/*
 * Gson type token for parsing JSON into a CheckResult.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CheckResult

internal class InviteCheckResultType : TypeToken<CheckResult>()
