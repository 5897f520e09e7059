/*
 * Mutable new-user record whose fields are all nullable, with strings defaulting to empty and
 * times to zero.
 */
package com.im.halochat.ui.login.bean

data class NewUserBean (
    var user_id: String? = "",
    var trace_id: String? = "",
    var risk_start_time :Long? = 0,//审核状态开始时间
    var risk_end_time :Long? = 0    //审核状态结束时间
)
