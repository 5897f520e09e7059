/*
 * Gives Gson a concrete type token so JSON can be parsed into CheckResult.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CheckResult

class CheckResultTypeToken : TypeToken<CheckResult>()
