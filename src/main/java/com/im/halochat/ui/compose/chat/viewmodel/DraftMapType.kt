/*
 * Gson type token describing a map from string keys to DraftBean.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.DraftBean

class DraftMapType : TypeToken<Map<String, DraftBean>>()
