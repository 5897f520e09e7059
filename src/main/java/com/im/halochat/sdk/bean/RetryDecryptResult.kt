/*
 * Holds one chat's retry-decrypt result: decrypted messages and failed client message ids.
 */
package com.im.halochat.sdk.bean

data class RetryDecryptResult(
    val chat_id: String,
    val succeeded: List<DecryptSuccessMsg> = emptyList(),
    val failed_cli_msg_ids: List<String> = emptyList()
)
