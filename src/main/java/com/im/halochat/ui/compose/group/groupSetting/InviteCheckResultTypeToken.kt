/*
 * Captures CheckResult as a Gson TypeToken, so the type is available at runtime.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CheckResult

internal class InviteCheckResultTypeToken : TypeToken<CheckResult>()
