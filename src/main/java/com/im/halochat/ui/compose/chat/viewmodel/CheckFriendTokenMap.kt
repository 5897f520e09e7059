/*
 * A Gson type token that describes a map from nullable strings to nullable integers.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken

class CheckFriendTokenMap : TypeToken<Map<String?, Int?>?>()
