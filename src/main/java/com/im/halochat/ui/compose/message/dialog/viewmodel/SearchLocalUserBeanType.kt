/*
 * Gson type token for SearchLocalBean wrapping SearchLocalUserInfoBean, so deserialization keeps
 * the nested generic argument erasure would drop.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.message.bean.SearchLocalUserInfoBean

class SearchLocalUserBeanType : TypeToken<SearchLocalBean<SearchLocalUserInfoBean>>()
