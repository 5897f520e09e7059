/*
 * Gives Gson the full CallMembersBean type to deserialize JSON into.
 */
package com.im.halochat.ui.call.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.call.bean.CallMembersBean

class CallMembersTypeToken : TypeToken<CallMembersBean>()
