/*
 * Holds a user id and a timestamp that defaults to NetTimeUtil.currentTimeMillis() on each
 * construction.
 */
package com.im.halochat.ui.call

import com.im.halochat.utils.NetTimeUtil

data class InviteUser(val userId: String,val inviteTime:Long = NetTimeUtil.currentTimeMillis())
