package com.im.halochat.ui.compose.search.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.CompexSearchResultBean

/**
 * 顶部统一搜索结果类型
 */
class TopResultSearchType : TypeToken<CompexSearchResultBean>()
