/*
 * Gson type token for parsing a JSON array into a List of String.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken

class GroupJoinsTypeToken : TypeToken<List<String>>()
