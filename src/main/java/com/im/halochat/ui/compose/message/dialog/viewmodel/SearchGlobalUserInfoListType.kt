/*
 * Gson type token that keeps the List element type, which erasure would otherwise drop during
 * deserialization.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

class SearchGlobalUserInfoListType : TypeToken<List<SearchGlobalUserInfoBean>>()
