/*
 * Gives Gson a concrete generic type, so JSON can be parsed into a SearchLocalBean of GroupMember
 * items.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.message.bean.SearchLocalBean

internal class SearchLocalGroupMemberToken : TypeToken<SearchLocalBean<GroupMember>>()
