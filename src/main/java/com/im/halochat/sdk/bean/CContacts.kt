package com.im.halochat.sdk.bean

/**
 * 个人好友信息
 */
data class CContacts(
    var id: Long=0,
    var category: Int=0,
    var user_id:String="",
    var state_msg:String="",
    var name:String="",
    var avatar:String="",
    var remark_name:String="",
    var verified:Int=0,
    var dnd:Int=0,
    var org_id:Int=0,
    var org_name:String="",
    var external:Int=0,
    var role:Int=0,
    var create_at:Long=0,
    var update_at:Long=0,
    var username:String?="",
)
