/*
 * Holds List<SearchSessionUserInfoBean> at runtime for Gson to deserialize search results.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.SearchSessionUserInfoBean

class SessionSearchByKeyTypeToken : TypeToken<List<SearchSessionUserInfoBean>>()
