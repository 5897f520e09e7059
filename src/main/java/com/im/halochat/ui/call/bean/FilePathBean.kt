/*
 * Pairs a cli_msg_id with a file_path; both are read-only and nullable.
 */
package com.im.halochat.ui.call.bean

data class FilePathBean (val cli_msg_id:String?,val file_path:String?)
