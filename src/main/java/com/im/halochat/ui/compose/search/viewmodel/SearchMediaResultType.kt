package com.im.halochat.ui.compose.search.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.InChatSearchResultBean

/** Gson type token for a media search result. */
class SearchMediaResultType : TypeToken<InChatSearchResultBean>()
