/*
 * True when my group role is 1 or 2; a missing role yields false.
 */
package com.im.halochat.utils

suspend fun isAdminOrOwnerAsync(gid: String): Boolean {
    val myRole = GroupUtils.getMyGroupRoleAsync(gid)?.role
    return myRole == 1 || myRole==2
}
