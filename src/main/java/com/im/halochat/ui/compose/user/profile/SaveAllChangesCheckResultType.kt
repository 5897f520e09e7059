/*
 * Gson type token that lets a JSON response be parsed into CheckResult.
 */
package com.im.halochat.ui.compose.user.profile

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CheckResult

class SaveAllChangesCheckResultType : TypeToken<CheckResult>()
