package com.im.halochat.ui.compose.search.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.SearchLocalBean

/**
 * 联系人搜索结果类型
 */
class ContactSearchResultType : TypeToken<SearchLocalBean<UserInfo>>()
