/*
 * Data holder with a nullable message id and four integer fields with nonzero defaults.
 */
package com.im.halochat.ui.call.bean

data class MediaCallOperateBean(
    var message_id: String? = "",
    var code: Int = 2,
    var sequence: Int = 3,
    var created_at: Int = 4,
    var cli_msg_id: Int = 5,
)
