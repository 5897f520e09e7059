/*
 * Holds one decrypted message: ids, owner, payload and type, status, sequence and creation time.
 */
package com.im.halochat.sdk.bean

data class DecryptSuccessMsg constructor(
    val cli_msg_id: String,
    val message_id: String,
    val owner_id: String,
    val payload: String,
    val payload_type: Int,
    val status: Int,
    val sequence: Long,
    val created_at: Long
)
