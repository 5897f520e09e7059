package com.im.halochat.ui.compose.search.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.CompexSearchResultBean

/**
 * 存储历史记录结果类型
 */
class SearchHistoryResultType : TypeToken<CompexSearchResultBean>()
