/*
 * Gson type token that carries DraftBean as a full type for deserializing drafts.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.google.gson.reflect.TypeToken

class ChatListViewModelLoadAllDraftsDraftBeanTypeToken :
                                TypeToken<com.im.halochat.ui.chat.bean.DraftBean>()
