/*
 * Gson type token that keeps the generic Map<String, String> type, which erasure would otherwise
 * lose.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.google.gson.reflect.TypeToken

class ChatListViewModelLoadAllDraftsMapTypeToken :
    TypeToken<Map<String, String>>()
