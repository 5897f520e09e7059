/*
 * Gson type token describing CallMembersBean, used when parsing JSON into it.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.call.bean.CallMembersBean

class CallMembersTypeToken : TypeToken<CallMembersBean>()
