/*
 * Holds a created group's gid, name and group_head; only gid can be reassigned.
 */
package com.im.halochat.ui.calls.bean

data class CreateGroupResultBean(var gid:String,val name:String,val group_head:String){}
