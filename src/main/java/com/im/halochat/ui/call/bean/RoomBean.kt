/*
 * Holds nullable room id, rpc token and user id, each defaulting to empty strings.
 */
package com.im.halochat.ui.call.bean

data class RoomBean (
    var roomId : String? = "",
    var rpcToken : String? = "",
    var userId : String? = ""
)
