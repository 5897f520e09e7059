/*
 * Gson type token that keeps the generic argument of SearchLocalBean<UserInfo>, which erasure
 * would drop from a plain class literal.
 */
package com.im.halochat.ui.compose.share.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.SearchLocalBean

class SearchLocalUserInfoToken : TypeToken<SearchLocalBean<UserInfo>>()
