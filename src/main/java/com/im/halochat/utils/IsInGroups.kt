package com.im.halochat.utils

/**
 * A missing member gives null, which is not 0, so this returns true.
 */
suspend fun isInGroups(gid: String): Boolean {
    // A member with role 0 is treated as no longer in the group
    return GroupUtils.getGroupMember(gid)?.role != 0
}
