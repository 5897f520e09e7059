/*
 * Gson type token for reading a file search response as CompexSearchResultBean.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.CompexSearchResultBean

class FileSearchResultType : TypeToken<CompexSearchResultBean>()
