/*
 * Returns a null content type for every index, after reading items[p1], which throws when out of
 * range.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import com.im.halochat.ui.compose.message.bean.GroupMember

class GroupAdminItemContentTypeFunction(private val items: List<GroupMember>) :
    ((Int) -> Any?) {
    override fun invoke(p1: Int): Any? {
        items[p1]
        return null
    }
}
