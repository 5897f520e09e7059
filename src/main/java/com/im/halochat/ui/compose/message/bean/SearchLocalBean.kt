/*
 * Local search result that pairs users of any type T with group info beans.
 */
package com.im.halochat.ui.compose.message.bean

import com.im.halochat.ui.compose.bean.GroupInfoBean

class SearchLocalBean<T> (
    var users: List<T> = ArrayList(),
    var groups: List<GroupInfoBean> = ArrayList(),
)
