/*
 * Gson type token for reading a link search response as CompexSearchResultBean.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.CompexSearchResultBean

class LinkSearchResultType : TypeToken<CompexSearchResultBean>()
