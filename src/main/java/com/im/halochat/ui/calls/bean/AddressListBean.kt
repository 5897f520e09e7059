/*
 * Holds one contact entry; every property has a default, so it can be built with no arguments.
 */
package com.im.halochat.ui.calls.bean

data class AddressListBean(
    var id: Int? = 0,
    var user_id :String = "",
    var  name :String = "" ,
    var avatar :String = "",
    var email :String = "",
    var created_at :Long = 0,
    var tag :String = "",
    var isSelect :Int = 0
)
