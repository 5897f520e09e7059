package com.im.halochat.ui.compose.search.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.CompexSearchResultBean

/**
 * 全局搜索（联系人+群）后端接口响应类型
 */
class GlobalUserGroupSearchType : TypeToken<CompexSearchResultBean>()
