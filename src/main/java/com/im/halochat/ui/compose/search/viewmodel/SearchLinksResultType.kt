package com.im.halochat.ui.compose.search.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.InChatSearchResultBean

/** Gson type token for a links search result. */
class SearchLinksResultType : TypeToken<InChatSearchResultBean>()
